package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import com.bradalia.luna.model.Lock
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice

interface DeviceIdentification : Parcelable {
    fun getConnectedDevice(): ConnectedDevice
    /**
     * May be null. The connected device itself is always present.
     */
    fun getLock(): Lock?
}
