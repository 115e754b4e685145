/*
 * Parcelable bundle that groups four values for a device: its firmware and config types, its
 * identification and its connection authentication.
 */
package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import unnamed.ConnectivityType
import unnamed.TransportType2

interface DeviceInfo : Parcelable {
    val firmware: ConnectivityType
    val config: TransportType2
    val deviceIdentification: DeviceIdentification
    val connectionAuthentication: ConnectionAuthentication
}
