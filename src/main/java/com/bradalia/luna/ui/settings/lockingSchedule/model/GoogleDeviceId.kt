/*
 * Gives a Google Home device id its own type, written to and read from a parcel as a single
 * string.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Id of a device in the user's Google Home structure.
 */
data class GoogleDeviceId(val id: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(id)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoogleDeviceId> {
            // A null string in the parcel makes the !! throw here instead of building an id with
            // no value.
            override fun createFromParcel(parcel: Parcel) = GoogleDeviceId(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<GoogleDeviceId>(size)
        }
    }
}
