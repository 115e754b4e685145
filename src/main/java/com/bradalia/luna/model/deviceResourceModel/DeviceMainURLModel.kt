package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import unnamed.rlf

/**
 * The device's main pictures: the product image shown in setup and device screens, and the icon
 * of its settings row. The screens read the product image as always given; another picture the
 * server does not give is null. No screen reads the third
 * URL; its JSON name is not known from the code.
 */
data class DeviceMainURLModel(
    @rlf("productImage") val productImage: String,
    @rlf("settingsIcon") val settingsIcon: String?,
    @rlf("productIcon") val productIcon: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productImage)
        parcel.writeString(settingsIcon)
        parcel.writeString(productIcon)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceMainURLModel> {
            override fun createFromParcel(parcel: Parcel) = DeviceMainURLModel(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<DeviceMainURLModel?> = arrayOfNulls(size)
        }
    }
}
