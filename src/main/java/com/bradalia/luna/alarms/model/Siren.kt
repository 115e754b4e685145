/*
 * Describes a siren alarm device and carries it across Android Parcels, adding siren-only settings
 * (comfort LED, strobe, entry/exit tone, volume) to the fields it passes up to AlarmDevice.
 * writeToParcel and CREATOR.createFromParcel must stay in lockstep: each field is written and read
 * back in one fixed order, and the five nullable booleans are each preceded by a presence int.
 * equals, hashCode and toString are written out by hand over all fourteen constructor properties,
 * so a new property has to be added to those three and to both parcel methods. createSiren builds
 * an INTERNAL_SIREN with fixed defaults from only a serial number.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.commons.model.AugDeviceType

import unnamed.ListUtils2

/**
 * deviceLocation may be null here, but the superclass receives it with null turned into an empty
 * string, so this property can stay null while the value passed to AlarmDevice is not.
 */
data class Siren(
    val deviceName: String?,
    val deviceId: String,
    val type: AugDeviceType,
    val deviceSerial: String,
    val deviceLocation: String?,
    val deviceAlarmId: String,
    val deviceAreaId: List<String>,
    val rfSupervisionEnabled: Boolean?,
    val status: AlarmDeviceStatus,
    val tamperEnabled: Boolean?,
    val comfortLedEnabled: Boolean? = null,
    val strobeEnabled: Boolean? = null,
    val entryExitToneEnabled: Boolean? = null,
    val volume: AlarmDeviceVolume,
) : AlarmDevice(deviceId, deviceSerial, deviceName, type, deviceLocation ?: "", deviceAlarmId, deviceAreaId, status),
    Parcelable {
    /**
     * Returns 0 because nothing written by writeToParcel is a file descriptor or other special
     * object.
     */
    override fun describeContents(): Int = 0

    /**
     * The write order here is the exact read order in CREATOR.createFromParcel; swapping any two
     * writes would make the reader assign bytes to the wrong fields or fail on a bad length.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        dest.writeParcelable(type, flags)
        dest.writeString(deviceSerial)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        dest.writeStringList(deviceAreaId)
        // Nullable booleans are written as a presence flag followed by the value.
        if (rfSupervisionEnabled == null) {
            // For true this block writes 1 then 1, for false 1 then 0, and for null a single 0, so
            // the record's length depends on which flags are null and the reader must test the
            // flag before reading a value.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (rfSupervisionEnabled) 1 else 0)
        }
        // status sits between rfSupervisionEnabled and tamperEnabled in the stream, and
        // createFromParcel calls AlarmDeviceStatus.CREATOR at that same position.
        status.apply { writeToParcel(dest, flags) }

        if (tamperEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (tamperEnabled) 1 else 0)
        }

        if (comfortLedEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (comfortLedEnabled) 1 else 0)
        }

        if (strobeEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (strobeEnabled) 1 else 0)
        }

        if (entryExitToneEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (entryExitToneEnabled) 1 else 0)
        }

        // volume is the last item written, matching AlarmDeviceVolume.CREATOR being the last read.
        volume.apply { writeToParcel(dest, flags) }
    }

    /**
     * Compares only this class's fourteen properties, in declaration order, and stops at the first
     * mismatch; a Siren never equals an instance of another class, even one with the same values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Siren) return false

        if (deviceName != other.deviceName) return false
        if (deviceId != other.deviceId) return false
        if (type != other.type) return false
        if (deviceSerial != other.deviceSerial) return false
        if (deviceLocation != other.deviceLocation) return false
        if (deviceAlarmId != other.deviceAlarmId) return false
        if (deviceAreaId != other.deviceAreaId) return false
        if (rfSupervisionEnabled != other.rfSupervisionEnabled) return false
        if (status != other.status) return false
        if (tamperEnabled != other.tamperEnabled) return false
        if (comfortLedEnabled != other.comfortLedEnabled) return false
        if (strobeEnabled != other.strobeEnabled) return false
        if (entryExitToneEnabled != other.entryExitToneEnabled) return false
        if (volume != other.volume) return false

        return true
    }

    /**
     * Folds each property in with the 31 multiplier, with null properties adding 0; for example, a
     * null deviceName starts result at 0, so after the next step it equals deviceId.hashCode().
     */
    override fun hashCode(): Int {
        var result = deviceName?.hashCode() ?: 0
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + deviceSerial.hashCode()
        result = 31 * result + (deviceLocation?.hashCode() ?: 0)
        result = 31 * result + deviceAlarmId.hashCode()
        result = 31 * result + deviceAreaId.hashCode()
        result = 31 * result + (rfSupervisionEnabled?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (tamperEnabled?.hashCode() ?: 0)
        result = 31 * result + (comfortLedEnabled?.hashCode() ?: 0)
        result = 31 * result + (strobeEnabled?.hashCode() ?: 0)
        result = 31 * result + (entryExitToneEnabled?.hashCode() ?: 0)
        result = 31 * result + volume.hashCode()
        return result
    }

    override fun toString(): String =
        "Siren(" +
            "deviceName=$deviceName, " +
            "deviceId=$deviceId, " +
            "type=$type, " +
            "deviceSerial=$deviceSerial, " +
            "deviceLocation=$deviceLocation, " +
            "deviceAlarmId=$deviceAlarmId, " +
            "deviceAreaId=$deviceAreaId, " +
            "rfSupervisionEnabled=$rfSupervisionEnabled, " +
            "status=$status, " +
            "tamperEnabled=$tamperEnabled, " +
            "comfortLedEnabled=$comfortLedEnabled, " +
            "strobeEnabled=$strobeEnabled, " +
            "entryExitToneEnabled=$entryExitToneEnabled, " +
            "volume=$volume" +
            ")"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Siren> = object : Parcelable.Creator<Siren> {
            // Each nullable boolean is read as a flag and then, only when the flag is non-zero, a
            // second int, so a null consumes one int; a null read for any non-null property makes
            // the !! throw NullPointerException.
            override fun createFromParcel(parcel: Parcel): Siren =
                Siren(
                    deviceName = parcel.readString(),
                    deviceId = parcel.readString()!!,
                    type = parcel.readParcelable<AugDeviceType>(Siren::class.java.classLoader)!!,
                    deviceSerial = parcel.readString()!!,
                    deviceLocation = parcel.readString(),
                    deviceAlarmId = parcel.readString()!!,
                    deviceAreaId = parcel.createStringArrayList()!!,
                    rfSupervisionEnabled = (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                    status = AlarmDeviceStatus.CREATOR.createFromParcel(parcel),
                    tamperEnabled = (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                    comfortLedEnabled = (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                    strobeEnabled = (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                    entryExitToneEnabled = (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                    volume = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
                )

            // Lets Parcel allocate typed arrays when reading a sequence of Siren values; every
            // slot starts null.
            override fun newArray(size: Int): Array<Siren?> = arrayOfNulls(size)
        }

        /**
         * Only deviceSerial varies between calls; entryExitToneEnabled is left null, so parceling
         * this instance writes a single 0 for it, while the other four optional booleans are false
         * and write 1 then 0.
         */
        fun createSiren(serialNumber: String) =
            Siren(
                rfSupervisionEnabled = false,
                deviceName = "Siren",
                deviceId = "",
                deviceAlarmId = "",
                tamperEnabled = false,
                type = AugDeviceType.INTERNAL_SIREN,
                deviceSerial = serialNumber,
                deviceLocation = "",
                deviceAreaId = ListUtils2.emptyList(),
                status = AlarmDeviceStatus.default,
                comfortLedEnabled = false,
                strobeEnabled = false,
                entryExitToneEnabled = null,
                volume = AlarmDeviceVolume.OFF
            )
    }
}
