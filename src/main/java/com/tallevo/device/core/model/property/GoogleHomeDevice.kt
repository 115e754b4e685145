/*
 * Carries the id that links a device to a Home device, plus an optional structure id, as a
 * class-keyed property that can be parceled. Both strings are written and read in the same order.
 */
package com.tallevo.device.core.model.property

import android.os.Parcel
import android.os.Parcelable
import unnamed.ClassKeyedProperty

data class GoogleHomeDevice(
    /**
     * The id of the device which links it to a Home device.
     */
    val id: String,
    val structureId: String?,
) : ClassKeyedProperty(), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(structureId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleHomeDevice> = object : Parcelable.Creator<GoogleHomeDevice> {
            // Only structureId may come back null; a missing id throws at the !!.
            override fun createFromParcel(parcel: Parcel) = GoogleHomeDevice(
                id = parcel.readString()!!,
                structureId = parcel.readString()
            )

            override fun newArray(size: Int): Array<out GoogleHomeDevice?> = Array(size) { null }
        }
    }
}
