/*
 * Holds one existing-device Wi-Fi choice. Gson fills it from the JSON keys "type" and "deviceID",
 * and it can be flattened into a Parcel so Android can pass it between components.
 */
package com.bradalia.luna.model.chooseWifiOptionsModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName


data class ChooseWifiOptionsExistingModel(
    @SerializedName("type") val type: String?,
    @SerializedName("deviceID") val existingBridgeId: String?,
) : Parcelable {
    /**
     * Reads the two strings in the same order that writeToParcel writes them. Changing one order
     * without the other would swap type and existingBridgeId.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(existingBridgeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChooseWifiOptionsExistingModel> {
        override fun createFromParcel(parcel: Parcel): ChooseWifiOptionsExistingModel {
            return ChooseWifiOptionsExistingModel(parcel)
        }

        override fun newArray(size: Int): Array<ChooseWifiOptionsExistingModel?> {
            return arrayOfNulls(size)
        }
    }
}
