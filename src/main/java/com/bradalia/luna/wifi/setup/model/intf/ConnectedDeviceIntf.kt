package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import unnamed.ProductType2

/**
 * The serial number is always present. Address, bridge id and id may be null.
 */
interface ConnectedDeviceIntf : Parcelable {
    fun getSerialNumber(): String
    fun getAddress(): String?
    fun getType(): ProductType2
    fun getBridgeId(): String?
    fun getId(): String?
}
