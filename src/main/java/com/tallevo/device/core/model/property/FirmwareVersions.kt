/*
 * Maps chipset index numbers to firmware versions, with key 1 always standing for the primary
 * chipset. The secondary constructors build that map from a single version or from a list, and
 * init rejects any map without key 1. Equality, hashing and parceling all go through the versions
 * map. Parcel data is read back through the primary constructor, so the key-1 check runs again.
 */
package com.tallevo.device.core.model.property

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.device.core.model.ChipsetFirmwareVersion
import unnamed.ClassKeyedProperty

class FirmwareVersions(
    all: Map<Int, ChipsetFirmwareVersion>
) : ClassKeyedProperty(), Parcelable {

    val versions: Map<Int, ChipsetFirmwareVersion> = all

    constructor(primary: ChipsetFirmwareVersion) : this(mapOf(1 to primary))
    /**
     * List positions become keys from 1, so [a, b] gives {1=a, 2=b}, and an empty list fails the
     * init check.
     */
    constructor(all: List<ChipsetFirmwareVersion>) : this(all.mapIndexed { i, v -> i + 1 to v }.toMap())

    init {
        // Key 1 is the primary chipset
        require(versions.containsKey(1)) { "Must have at least primary firmware version (with the key ChipsetIndex.PRIMARY)" }
    }

    /**
     * getValue cannot throw here, because init has already required key 1.
     */
    val primary get() = versions.getValue(1)
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirmwareVersions) return false

        if (versions != other.versions) return false

        return true
    }

    override fun hashCode(): Int {
        return versions.hashCode()
    }

    override fun toString(): String {
        return "FirmwareVersions(${versions.entries.joinToString { it.formatEntry() }})"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(versions.size)
        // Each entry is written as its int key, followed by that version's own parcel data.
        for ((index, version) in versions) {
            dest.writeInt(index)
            version.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirmwareVersions> = object : Parcelable.Creator<FirmwareVersions> {
            override fun createFromParcel(parcel: Parcel): FirmwareVersions {

                return FirmwareVersions(buildMap {
                    // Reads the entry count, then that many key and version pairs, in the order
                    // writeToParcel wrote them.
                    repeat(parcel.readInt()) { put(parcel.readInt(), ChipsetFirmwareVersion.CREATOR.createFromParcel(parcel)) }
                })
            }

            override fun newArray(size: Int): Array<out FirmwareVersions?> = Array(size) { null }
        }

        private fun Map.Entry<Int, ChipsetFirmwareVersion>.formatEntry(): CharSequence =
            "${key}=${value.versionString()}"
    }
}
