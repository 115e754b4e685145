/*
 * Carries the identifiers used to ask for a device's capabilities and moves them between screens
 * through a Parcel. writeToParcel and CREATOR.createFromParcel must agree on field order: six
 * strings, then two boxed ints. deviceType and serialNumber are mutable; the other fields are
 * fixed once built, and @JvmOverloads lets Java callers pass any leading run of the arguments.
 */
package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable

/**
 * What identifies a device when its capabilities are asked for. Each non-null value becomes one
 * query parameter of the capabilities request; the input travels between setup screens as an
 * intent extra.
 */
data class CapabilitiesInput @JvmOverloads constructor(
    var deviceType: String? = null,
    val deviceID: String? = null,
    var serialNumber: String? = null,
    val universalDeviceID: String? = null,
    val hostID: String? = null,
    val hostHardwareID: String? = null,
    val productID: Int? = null,
    val productTypeID: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceType)
        parcel.writeString(deviceID)
        parcel.writeString(serialNumber)
        parcel.writeString(universalDeviceID)
        parcel.writeString(hostID)
        parcel.writeString(hostHardwareID)
        // writeValue tags each value with its type, so a null productID or productTypeID reads
        // back as null rather than 0.
        parcel.writeValue(productID)
        parcel.writeValue(productTypeID)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CapabilitiesInput> {
        override fun createFromParcel(parcel: Parcel): CapabilitiesInput {
            val loader = Int::class.javaObjectType.classLoader
            // Arguments are read by position in the order writeToParcel wrote them; reordering
            // either side shifts every later field.
            return CapabilitiesInput(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?
            )
        }

        override fun newArray(size: Int): Array<CapabilitiesInput?> = arrayOfNulls(size)
    }
}
