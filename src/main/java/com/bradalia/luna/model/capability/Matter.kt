/*
 * Writes and reads its parcel in one fixed order: a presence flag int for supported and then its
 * value as 1 or 0, then a presence flag for the map, its size and each chipset and version pair.
 * The constructor reads exactly what writeToParcel writes, so the two must change together.
 */
package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.FirmwareVersion
import java.util.LinkedHashMap

/**
 * Whether a lock model supports Matter and, if so, the minimum firmware version that each chipset
 * needs for it. Same shape and parcel layout as AccessControlV2.
 */
data class Matter(
    @SerializedName("supported")
    val supported: Boolean?,

    @SerializedName("minimumVersion")
    val minimumVersions: Map<Chipset, FirmwareVersion>?,
) : Parcelable {
    /**
     * Example: supported true with no map gives the ints 1, 1, 0, which read back as true and
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let {
            parcel.readInt() != 0
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            val map = LinkedHashMap<Chipset?, FirmwareVersion?>(size)
            repeat(size) {
                // Each pair is read key then value, in write order, which LinkedHashMap keeps.
                map[parcel.readParcelable<Chipset>(Matter::class.java.classLoader)] =
                    parcel.readParcelable<FirmwareVersion>(Matter::class.java.classLoader)
            }
            @Suppress("UNCHECKED_CAST")
            map as Map<Chipset, FirmwareVersion>
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (supported == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (supported) 1 else 0)
        }

        if (minimumVersions == null) {
            parcel.writeInt(0)
            // The map is last in the layout, so nothing follows its absent flag.
            return
        }

        parcel.writeInt(1)
        parcel.writeInt(minimumVersions.size)
        minimumVersions.forEach { (chipset, version) ->
            parcel.writeParcelable(chipset, flags)
            parcel.writeParcelable(version, flags)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so Android finds the static field it uses to rebuild Matter.
     */
    companion object CREATOR : Parcelable.Creator<Matter> {
        override fun createFromParcel(parcel: Parcel): Matter {
            return Matter(parcel)
        }

        override fun newArray(size: Int): Array<Matter?> {
            return arrayOfNulls(size)
        }
    }
}
