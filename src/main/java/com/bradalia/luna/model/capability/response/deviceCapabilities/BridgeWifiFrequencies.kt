/*
 * Lists two Wi-Fi frequency values. Each constant is mapped from its serialized name, such as
 * "2.4", and holds that label as a one-element list. Parceling writes only the constant name, for
 * example TWO_DOT_FOUR, and never the label.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable

import unnamed.SerializedName

enum class BridgeWifiFrequencies(val type: List<String>) : Parcelable {
    @SerializedName("2.4")
    TWO_DOT_FOUR(listOf("2.4")),

    @SerializedName("5.0")
    FIVE_DOT_ZERO(listOf("5.0"));

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BridgeWifiFrequencies> {
            override fun createFromParcel(parcel: Parcel): BridgeWifiFrequencies {
                // valueOf needs an exact constant name, so any string other than one written by
                // writeToParcel makes it throw IllegalArgumentException.
                return BridgeWifiFrequencies.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<BridgeWifiFrequencies>(size)
        }
    }
}
