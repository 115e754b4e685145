/*
 * Parcelable identity of a device: its connected-device record plus a lock, which may be null.
 */
package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import com.bradalia.luna.model.Lock
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice

interface DeviceIdentification : Parcelable {
    val connectedDevice: ConnectedDevice
    val lock: Lock?
}
