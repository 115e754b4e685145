/*
 * Pairs a remote's id and serial number, mapped from JSON keys through Gson, and parcels them as
 * two strings in field order.
 */
package com.bradalia.luna.windowactuators.model.setup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemoteInfo(
    @field:SerializedName("remoteID")
    val remoteId: String,
    @field:SerializedName("serialNumber")
    val serialNumber: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(remoteId)
            writeString(serialNumber)
        }
    }

    companion object CREATOR : Parcelable.Creator<RemoteInfo> {
        override fun createFromParcel(parcel: Parcel): RemoteInfo = parcel.let {
            // Reads id and then serial, mirroring `writeToParcel`; a null string read here makes
            // `!!` throw `NullPointerException`.
            RemoteInfo(it.readString()!!, it.readString()!!)
        }

        override fun newArray(size: Int): Array<RemoteInfo?> {
            return arrayOfNulls(size)
        }
    }

}
