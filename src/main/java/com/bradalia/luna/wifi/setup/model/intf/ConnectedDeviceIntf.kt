/*
 * Describes a Parcelable connected device whose address defaults to its associated lock id unless
 * an implementation overrides it.
 */
package com.bradalia.luna.wifi.setup.model.intf

import android.os.Parcelable
import unnamed.ProductType2

interface ConnectedDeviceIntf : Parcelable {
    val serialNumber: String
    val associatedLockId: String?
    val address: String? get() = associatedLockId
    val type: ProductType2
    val bridgeId: String?
    val id: String?
}
