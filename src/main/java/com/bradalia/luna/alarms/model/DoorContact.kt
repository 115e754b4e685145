/*
 * Models a door contact alarm sensor as an immutable AlarmDevice that can be passed through an
 * Android Parcel. writeToParcel flattens each property in a fixed sequence, and
 * DoorContactCreator, exposed as the static CREATOR, reads that same sequence back. The two sides
 * must change together, because adding, removing or reordering a field on one side shifts every
 * later read. The companion's create fills every field except the serial number with an empty,
 * zero or off default.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.AlarmSensor
import unnamed.ArmMode

/**
 * Describes a profile for a specific Door Contact (i.e. device).
 */
data class DoorContact(
    val deviceName: String?,
    val deviceId: String,
    val type: AugDeviceType,
    val deviceSerial: String,
    val deviceLocation: String,
    val deviceAlarmId: String,
    val deviceAreaId: List<String>,
    val chime: Int,
    val updatedAt: String,
    override val finalExitEnabled: Boolean,
    override val followerEnabled: Boolean,
    override val fullArmMode: ArmMode,
    override val partArmMode: ArmMode,
    override val rfSupervisionEnabled: Boolean,
    override val silentAlarmEnabled: Boolean,
    val status: AlarmDeviceStatus,
    override val tamperEnabled: Boolean,
    override val unsetArmMode: Boolean
) : AlarmDevice(deviceId, deviceSerial, deviceName, type, deviceLocation, deviceAlarmId, deviceAreaId, status),
    Parcelable,
    AlarmSensor {
    /**
     * Factory attached companion providing a simple factory method.
     */
    companion object FACTORY {
        /**
         * JvmField attached [android.os.Parcelable.Creator][CREATOR] for this android java object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DoorContact> = DoorContactCreator()

        /**
         * Creates a door contact instance.
         */
        fun create(serialNumber: String) = DoorContact(
            deviceName = "Door Contact", // default.
            deviceId = "", // default.
            deviceSerial = serialNumber,
            type = AugDeviceType.INDOOR_CONTACT, // default.
            deviceLocation = "", // default.
            deviceAlarmId = "", // default.
            deviceAreaId = listOf(), // default.
            chime = 0, // default.
            updatedAt = "", // default.
            finalExitEnabled = false, // default.
            followerEnabled = false, // default.
            fullArmMode = ArmMode.OFF, // default.
            partArmMode = ArmMode.OFF, // default.
            rfSupervisionEnabled = false, // default.
            silentAlarmEnabled = false, // default.
            status = AlarmDeviceStatus.default, // default.
            tamperEnabled = false, // default.
            unsetArmMode = false, // default.
        )

    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes the fields in the same order [DoorContactCreator] reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // deviceName is nullable, so a null is written and read back as null, unlike the later
        // strings, which the creator forces non-null with !!.
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        // writeParcelable stores a class name before the value, which is why the creator reads it
        // with readParcelable and a class loader.
        dest.writeParcelable(type, flags)
        dest.writeString(deviceSerial)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        // Paired with createStringArrayList on read, so an empty list comes back as an empty list.
        dest.writeStringList(deviceAreaId)
        dest.writeInt(chime)
        dest.writeString(updatedAt)
        // Booleans travel as ints, 1 for true and 0 for false, and the creator treats any nonzero
        // value as true.
        dest.writeInt(if (finalExitEnabled) 1 else 0)
        dest.writeInt(if (followerEnabled) 1 else 0)
        // ArmMode writes itself without a class header, so the creator reads it directly through
        // ArmMode.CREATOR in the same slot; full mode always precedes part mode.
        fullArmMode.writeToParcel(dest, flags)
        partArmMode.writeToParcel(dest, flags)
        dest.writeInt(if (rfSupervisionEnabled) 1 else 0)
        dest.writeInt(if (silentAlarmEnabled) 1 else 0)
        status.writeToParcel(dest, flags)
        dest.writeInt(if (tamperEnabled) 1 else 0)
        dest.writeInt(if (unsetArmMode) 1 else 0)
    }

    /**
     * Custom device creator formed from [Parcel].
     */
    class DoorContactCreator : Parcelable.Creator<DoorContact> {
        /**
         * Create class from a parcel instance.
         */
        override fun createFromParcel(parcel: Parcel): DoorContact {
            return FACTORY.run {
                // Kotlin evaluates named arguments in the order written, and each read advances
                // the parcel position, so this list must mirror writeToParcel line for line; a !!
                // throws NullPointerException if a required value arrives null.
                DoorContact(
                    deviceName = parcel.readString(),
                    deviceId = parcel.readString()!!,
                    type = parcel.readParcelable(DoorContact::class.java.classLoader)!!,
                    deviceSerial = parcel.readString()!!,
                    deviceLocation = parcel.readString()!!,
                    deviceAlarmId = parcel.readString()!!,
                    deviceAreaId = parcel.createStringArrayList()!!,
                    chime = parcel.readInt(),
                    updatedAt = parcel.readString()!!,
                    finalExitEnabled = parcel.readInt() != 0,
                    followerEnabled = parcel.readInt() != 0,
                    fullArmMode = ArmMode.CREATOR.createFromParcel(parcel),
                    partArmMode = ArmMode.CREATOR.createFromParcel(parcel),
                    rfSupervisionEnabled = parcel.readInt() != 0,
                    silentAlarmEnabled = parcel.readInt() != 0,
                    status = AlarmDeviceStatus.CREATOR.createFromParcel(parcel),
                    tamperEnabled = parcel.readInt() != 0,
                    unsetArmMode = parcel.readInt() != 0
                )
            }
        }

        /**
         * Creates an array of the given size filled with nulls.
         */
        override fun newArray(size: Int): Array<DoorContact?> = arrayOfNulls(size)
    }
}
