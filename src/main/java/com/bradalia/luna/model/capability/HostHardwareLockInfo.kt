/*
 * Holds the host lock's hardware permissions under their Gson field names, with defaults that
 * allow auto-lock and auto-unlock, and parcels them. The parcel layout is four booleans as ints
 * followed by numberOfRelays as a tagged value, and CREATOR reads them back in that order.
 * fromJson reads the same field names back from a JsonObject, each call using a new Gson.
 */
package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import unnamed.JsonObject

/**
 * What the host lock's hardware allows, as the server reports it for a host hardware ID. toString
 * gives the JSON form that the capabilities table stores and reads back with Gson.
 */
data class HostHardwareLockInfo(
    @SerializedName("autoLockAllowed")
    val autoLockAllowed: Boolean = true,
    @SerializedName("autoUnlockAllowed")
    val autoUnlockAllowed: Boolean = true,
    @SerializedName("doorSenseRequired")
    val doorSenseRequired: Boolean = false,
    @SerializedName("unlatchEnabled")
    val unlatchEnabled: Boolean = false,
    @SerializedName("numberOfRelays")
    val numberOfRelays: Int? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go out as 1 or 0; the reader takes any non-zero int as true.
        parcel.writeInt(if (autoLockAllowed) 1 else 0)
        parcel.writeInt(if (autoUnlockAllowed) 1 else 0)
        parcel.writeInt(if (doorSenseRequired) 1 else 0)
        parcel.writeInt(if (unlatchEnabled) 1 else 0)
        parcel.writeValue(numberOfRelays)
    }

    override fun describeContents(): Int = 0

    /**
     * Because toString returns JSON, logging this object or joining it into a string prints the
     * JSON rather than the data-class form.
     */
    override fun toString(): String = Gson().toJson(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HostHardwareLockInfo> {
            override fun createFromParcel(parcel: Parcel) = HostHardwareLockInfo(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readValue(Int::class.javaObjectType.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<HostHardwareLockInfo?> = arrayOfNulls(size)
        }

        fun fromJson(json: JsonObject): HostHardwareLockInfo =
            Gson().fromJson(json, HostHardwareLockInfo::class.java)
    }
}
