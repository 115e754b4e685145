/*
 * Lists three setup types, each mapped from its serialized name and holding that name as a
 * one-element list. Only the constant name is parceled, for example SOFTAP and not "SoftAP",
 * because createFromParcel looks the constant up by name.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable

import unnamed.SerializedName

enum class SetupTypeSupported(val type: List<String>) : Parcelable {
    @SerializedName("WAC")
    WAC(listOf("WAC")),

    @SerializedName("BLE")
    BLE(listOf("BLE")),

    @SerializedName("SoftAP")
    SOFTAP(listOf("SoftAP"));

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetupTypeSupported> {
            override fun createFromParcel(parcel: Parcel): SetupTypeSupported {
                // Only the exact constant name works here. The label "SoftAP" would fail because
                // valueOf is case-sensitive and expects SOFTAP.
                return SetupTypeSupported.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<SetupTypeSupported>(size)
        }
    }
}
