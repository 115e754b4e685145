/*
 * Keeps a lock's chip model names, up to three, and parcels them as three strings in tier order.
 * Gson fills the fields from the primary, secondary and tertiary keys.
 */
package com.bradalia.luna.model.capability.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The chip models of a lock, primary to tertiary; a tier the lock lacks is null.
 */
data class ChipSetsCapabilitiesResponse(
    @SerializedName("primary")
    val primary: String?,
    @SerializedName("secondary")
    val secondary: String?,
    @SerializedName("tertiary")
    val tertiary: String?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString keeps null apart from an empty string, so a missing tier reads back as null;
        // this order must match the constructor arguments in createFromParcel.
        parcel.writeString(primary)
        parcel.writeString(secondary)
        parcel.writeString(tertiary)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChipSetsCapabilitiesResponse> {
            override fun createFromParcel(parcel: Parcel) =
                ChipSetsCapabilitiesResponse(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<ChipSetsCapabilitiesResponse?> = arrayOfNulls(size)
        }
    }
}
