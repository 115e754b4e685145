/*
 * Models a device found during Wi-Fi setup as one of two sealed variants that share serial, id,
 * bridge, associated lock and product type. WifiLocalWifiRemote also carries ssid and bssid
 * through WifiLocalInfo. The with-methods return a copy with one field replaced and keep the
 * original variant.
 */
package com.bradalia.luna.wifi.setup.model.impl

import com.bradalia.luna.wifi.setup.model.intf.ConnectedDeviceIntf
import kotlinx.parcelize.Parcelize
import unnamed.ProductType2
import unnamed.WifiLocalInfo

@Parcelize
sealed class ConnectedDevice : ConnectedDeviceIntf {

    /**
     * The when is exhaustive over the sealed subclasses, so adding a variant needs a branch here
     * and in withBridgeId. Passing null clears the associated lock id.
     */
    fun withLockId(lockId: String?): ConnectedDevice = when (this) {
        is WifiLocalWifiRemote -> copy(associatedLockId = lockId)
        is BleLocalWifiRemote -> copy(associatedLockId = lockId)
    }

    fun withBridgeId(bridgeId: String?): ConnectedDevice = when (this) {
        is WifiLocalWifiRemote -> copy(bridgeId = bridgeId)
        is BleLocalWifiRemote -> copy(bridgeId = bridgeId)
    }

    /**
     * Also implements WifiLocalInfo, so code expecting that interface accepts only this variant.
     */
    @Parcelize
    data class WifiLocalWifiRemote(
        override val serialNumber: String,
        override val id: String?,
        override val bridgeId: String?,
        override val associatedLockId: String?,
        override val type: ProductType2,
        override val ssid: String,
        override val bssid: String
    ) : ConnectedDevice(), WifiLocalInfo

    /**
     * Carries no ssid or bssid, so it cannot be used where WifiLocalInfo is required.
     */
    @Parcelize
    data class BleLocalWifiRemote(
        override val serialNumber: String,
        override val id: String?,
        override val bridgeId: String?,
        override val associatedLockId: String?,
        override val type: ProductType2
    ) : ConnectedDevice()
}
