/*
 * Holds two optional install instruction strings, primary and magnet, and carries them through a
 * Parcel. writeToParcel writes primary and then magnet, and CREATOR reads them back in that same
 * order. Null values are carried through by writeString and readString, so a missing value is
 * still null after the round trip.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable

import unnamed.SerializedName

data class LockCapabilitiesInstallInstructionsModel(
    @SerializedName("primary")
    val primary: String?,
    @SerializedName("magnet")
    val magnet: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(primary)
            writeString(magnet)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LockCapabilitiesInstallInstructionsModel> {
            override fun createFromParcel(parcel: Parcel): LockCapabilitiesInstallInstructionsModel {
                // The read order must match the write order. Reading magnet first would swap the
                // two strings without any error.
                return LockCapabilitiesInstallInstructionsModel(
                    primary = parcel.readString(),
                    magnet = parcel.readString()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<LockCapabilitiesInstallInstructionsModel>(size)
        }
    }
}
