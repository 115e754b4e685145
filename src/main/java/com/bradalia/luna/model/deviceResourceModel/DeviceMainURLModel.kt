package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The device's main pictures: the product image shown in setup and device screens, the icon
 * of its settings row and the animated product image of the lock setup screen. The screens read the
 * product image as always given; another picture the server does not give is null.
 */
data class DeviceMainURLModel(
    @SerializedName("productImage") val productImage: String,
    @SerializedName("settingsIcon") val settingsIcon: String?,
    @SerializedName("productImageGIF") val productImageGIF: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productImage)
        parcel.writeString(settingsIcon)
        parcel.writeString(productImageGIF)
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
