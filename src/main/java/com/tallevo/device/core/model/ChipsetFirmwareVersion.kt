package com.tallevo.device.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The firmware version running on one chipset of a device.
 */
data class ChipsetFirmwareVersion(
    val chipset: Chipset,
    val version: FirmwareVersion
) : Parcelable {

    /**
     * "chipset:version", e.g. for logs and FirmwareVersions.toString.
     */
    fun versionString(): String = "${chipset.id}:$version"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(chipset, flags)
        dest.writeParcelable(version, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChipsetFirmwareVersion> = object : Parcelable.Creator<ChipsetFirmwareVersion> {
            override fun createFromParcel(parcel: Parcel): ChipsetFirmwareVersion {
                val loader = ChipsetFirmwareVersion::class.java.classLoader
                return ChipsetFirmwareVersion(
                    parcel.readParcelable<Chipset>(loader)!!,
                    parcel.readParcelable<FirmwareVersion>(loader)!!
                )
            }

            override fun newArray(size: Int): Array<ChipsetFirmwareVersion?> = arrayOfNulls(size)
        }
    }
}

/**
 * The chipset at the given 1-based index, or UNKNOWN when there are no chipsets or none at it.
 */
fun Capability.Chipsets?.chipsetFor(index: Int): Chipset = this?.getOrNull(index) ?: Chipset.UNKNOWN

fun String.toFirmwareVersion(): FirmwareVersion = FirmwareVersion.parse(this)

/**
 * Null for a blank version string, otherwise the parsed version.
 */
fun parseFirmwareVersionOrNull(value: String): FirmwareVersion? =
    if (value.isBlank()) null else FirmwareVersion.parse(value.trim())
