/*
 * Serves bridge data from the HTTP client. An empty bridge id gets a failed Single before any
 * request is made.
 */
package com.bradalia.luna.model.provider.data.impl

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.provider.data.intf.BridgeDataProvider
import com.bradalia.luna.network.http.AugustAPIClient
import io.reactivex.Single

class BridgeApiDataProvider : BridgeDataProvider
{
    override fun areOfflineNotificationsEnabled(bridgeId: String): Single<Boolean>
    {
        if (bridgeId.isEmpty())
        {
            // The supplier form creates a new NullPointerException for each subscriber rather than
            // sharing one instance.
            return Single.error { NullPointerException("Bridge id is empty") }
        }
        return AugustAPIClient.hasPendingInvites(bridgeId)
    }

    override fun getBridge(bridgeId: String): Single<Bridge>
    {
        if (bridgeId.isEmpty())
        {
            return Single.error { NullPointerException("Bridge id is empty") }
        }
        return AugustAPIClient.getBridgeInfo(bridgeId)
    }
}
