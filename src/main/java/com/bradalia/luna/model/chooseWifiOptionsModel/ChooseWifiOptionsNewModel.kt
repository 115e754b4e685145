/*
 * Holds one new Wi-Fi option that Gson fills from the JSON keys "type" and "name".
 * ChooseWifiOptionsModel writes and reads these one element at a time through a Parcel.
 */
package com.bradalia.luna.model.chooseWifiOptionsModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName


data class ChooseWifiOptionsNewModel(
    @SerializedName("type") val type: String?,
    @SerializedName("name") val name: String?
) : Parcelable {
    /**
     * Reads type and then name, matching the write order below. A null string that was written
     * comes back as null, which the nullable fields accept.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ChooseWifiOptionsNewModel> {
        override fun createFromParcel(parcel: Parcel): ChooseWifiOptionsNewModel {
            return ChooseWifiOptionsNewModel(parcel)
        }

        override fun newArray(size: Int): Array<ChooseWifiOptionsNewModel?> {
            return arrayOfNulls(size)
        }
    }
}
