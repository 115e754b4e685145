/*
 * Write contract for bridges: disconnecting one and toggling its offline notifications.
 */
package com.bradalia.luna.model.provider.mod.intf

import unnamed.Single

interface BridgeModProvider {
	fun disconnectBridge(bridgeId: String): Single<Any>

	fun setOfflineNotificationsEnabled(bridgeId: String, enabled: Boolean): Single<Boolean>
}
