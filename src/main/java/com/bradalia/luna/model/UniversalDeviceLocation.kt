/*
 * Holds a location id and name that Gson fills from the "locationID" and "locationName" keys, and
 * lets the pair be passed between Android components as a Parcelable.
 */
package com.bradalia.luna.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UniversalDeviceLocation(
    @field:SerializedName("locationID")
    val locationId: String?,
    @field:SerializedName("locationName")
    val locationName: String?
) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both strings are written in a fixed order. createFromParcel reads them back in that same
        // order, so changing the order here means changing it there too.
        parcel.writeString(locationId)
        parcel.writeString(locationName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UniversalDeviceLocation> {
        /**
         * A null written for either field comes back as null, which the nullable properties
         * accept.
         */
        override fun createFromParcel(parcel: Parcel): UniversalDeviceLocation {
            return UniversalDeviceLocation(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UniversalDeviceLocation?> {
            return arrayOfNulls(size)
        }
    }
}
