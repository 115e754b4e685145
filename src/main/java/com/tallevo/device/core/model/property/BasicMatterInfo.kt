/*
 * Holds a device's unique id with its vendor and product numbers as a class-keyed property that
 * can pass through an Android Parcel. writeToParcel and CREATOR must keep the same field order:
 * the string, then vendorId, then productId.
 */
package com.tallevo.device.core.model.property

import android.os.Parcel
import android.os.Parcelable
import unnamed.ClassKeyedProperty

data class BasicMatterInfo(
    val uniqueId: String,
    val vendorId: Int,
    val productId: Int,
) : ClassKeyedProperty(), Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uniqueId)
        dest.writeInt(vendorId)
        dest.writeInt(productId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BasicMatterInfo> = object : Parcelable.Creator<BasicMatterInfo> {
            // The !! relies on uniqueId having been written non-null; a parcel holding null there
            // throws.
            override fun createFromParcel(parcel: Parcel) = BasicMatterInfo(
                uniqueId = parcel.readString()!!,
                vendorId = parcel.readInt(),
                productId = parcel.readInt(),
            )

            override fun newArray(size: Int): Array<out BasicMatterInfo?> = Array(size) { null }
        }
    }
}
