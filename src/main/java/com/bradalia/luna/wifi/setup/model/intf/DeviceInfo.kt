package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import unnamed.ConnectivityType
import unnamed.TransportType2

/**
 * Bundles firmware, config, identification and authentication into one Parcelable.
 */
interface DeviceInfo : Parcelable {
    fun getFirmware(): ConnectivityType
    fun getConfig(): TransportType2
    fun getDeviceIdentification(): DeviceIdentification
    fun getConnectionAuthentication(): ConnectionAuthentication
}
