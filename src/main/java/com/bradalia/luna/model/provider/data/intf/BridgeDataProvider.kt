/*
 * Read contract that, per bridge id, emits the bridge or its offline-notification flag.
 */
package com.bradalia.luna.model.provider.data.intf

import com.bradalia.luna.model.Bridge
import unnamed.Single

interface BridgeDataProvider {
	fun areOfflineNotificationsEnabled(bridgeId: String): Single<Boolean>

	fun getBridge(bridgeId: String): Single<Bridge>
}
