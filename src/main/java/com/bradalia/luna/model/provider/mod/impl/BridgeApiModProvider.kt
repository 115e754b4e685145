/*
 * Sends bridge changes through the HTTP API client; each method rejects an empty bridge id with an
 * error Single before any network call.
 */
package com.bradalia.luna.model.provider.mod.impl

import com.bradalia.luna.model.provider.mod.intf.BridgeModProvider
import com.bradalia.luna.network.http.AugustAPIClient
import unnamed.Single

class BridgeApiModProvider : BridgeModProvider {

	override fun disconnectBridge(bridgeId: String): Single<Any> {
		return if (bridgeId.isNotEmpty()) {
			AugustAPIClient.disconnectBridge2(bridgeId)
		} else {
			Single.error { NullPointerException("Bridge id is empty") }
		}
	}

	override fun setOfflineNotificationsEnabled(bridgeId: String, enabled: Boolean): Single<Boolean> {
		return if (bridgeId.isNotEmpty()) {
			AugustAPIClient.setRemoteEnabled(bridgeId, enabled)
				.flatMap { Single.just(enabled) }
		} else {
			Single.error { NullPointerException("Bridge id is empty") }
		}
	}
}
