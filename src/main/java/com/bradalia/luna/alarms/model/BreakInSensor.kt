/*
 * Holds one break-in sensor's settings and status as an AlarmDevice, and moves it through Android
 * Parcels. writeToParcel writes every field in a fixed order, and ParcelCreator.createFromParcel
 * reads them back in that same order, so both must change together. Booleans travel as 1/0 ints.
 * ArmMode and AlarmDeviceStatus write themselves inline. createWithSerial builds a blank sensor
 * known only by its serial.
 */
package com.bradalia.luna.alarms.model

import unnamed.ArmMode
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.AlarmDeviceInterface
import unnamed.ListUtils2

/**
 * Eight constructor values are also handed to the AlarmDevice superclass, in its own argument
 * order (id, serial, name, type, ...) rather than this class's order.
 */
@StabilityInferred(parameters = 0)
data class BreakInSensor(
    val deviceName: String?,
    val deviceId: String,
    val type: AugDeviceType,
    val deviceSerial: String,
    val deviceLocation: String,
    val deviceAlarmId: String,
    val deviceAreaId: List<String>,
    val chime: Int,
    val updatedAt: String,

    val exitZone: Boolean,
    override val finalExitEnabled: Boolean,
    override val followerEnabled: Boolean,
    override val fullArmMode: ArmMode,
    override val partArmMode: ArmMode,
    val reedEnabled: Boolean,
    override val rfSupervisionEnabled: Boolean,
    val sensitivity: Int,
    override val silentAlarmEnabled: Boolean,
    val status: AlarmDeviceStatus,
    override val tamperEnabled: Boolean,
    override val unsetArmMode: Boolean
): AlarmDevice(
    deviceId,
    deviceSerial,
    deviceName,
    type,
    deviceLocation,
    deviceAlarmId,
    deviceAreaId,
    status
),
    Parcelable,
    AlarmDeviceInterface {
    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int { return 0 }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // deviceName may be null. It is the only string read back without a non-null assertion.
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        // writeParcelable records the concrete class as well, which is why the reader passes a
        // class loader.
        dest.writeParcelable(type, flags)
        dest.writeString(deviceSerial)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        // Read back with createStringArrayList, so the list arrives as a new ArrayList.
        dest.writeStringList(deviceAreaId)
        dest.writeInt(chime)
        dest.writeString(updatedAt)

        // Each boolean becomes 1 or 0; the reader treats any nonzero int as true.
        dest.writeInt(if (exitZone) { 1 } else { 0 })
        dest.writeInt(if (finalExitEnabled) { 1 } else { 0 })
        dest.writeInt(if (followerEnabled) { 1 } else { 0 })
        // ArmMode writes no class header, so the reader must call ArmMode.CREATOR directly at
        // exactly this position, once for full and once for part.
        fullArmMode.writeToParcel(dest, flags)
        partArmMode.writeToParcel(dest, flags)
        dest.writeInt(if (reedEnabled) { 1 } else { 0 })
        dest.writeInt(if (rfSupervisionEnabled) { 1 } else { 0 })
        dest.writeInt(sensitivity)
        dest.writeInt(if (silentAlarmEnabled) { 1 } else { 0 })
        // Read back with AlarmDeviceStatus.CREATOR at the matching position, after
        // silentAlarmEnabled and before tamperEnabled.
        status.writeToParcel(dest, flags)
        dest.writeInt(if (tamperEnabled) { 1 } else { 0 })
        dest.writeInt(if (unsetArmMode) { 1 } else { 0 })
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BreakInSensor> = ParcelCreator()

        /**
         * For example, createWithSerial("S1") gives the name "Break-In Sensor", empty id,
         * location, alarm id and updatedAt, no areas, both arm modes OFF, zero chime and
         * sensitivity, and every flag false.
         */
        fun createWithSerial(serialNumber: String): BreakInSensor {
            return BreakInSensor(
                deviceName = "Break-In Sensor",
                deviceId = "",
                type = AugDeviceType.BREAK_IN_SENSOR,
                deviceSerial = serialNumber,
                deviceLocation = "",
                deviceAlarmId = "",
                deviceAreaId = ListUtils2.emptyList(),
                chime = 0,
                updatedAt = "",
                exitZone = false,
                finalExitEnabled = false,
                followerEnabled = false,
                fullArmMode = ArmMode.OFF,
                partArmMode = ArmMode.OFF,
                reedEnabled = false,
                rfSupervisionEnabled = false,
                sensitivity = 0,
                silentAlarmEnabled = false,
                status = AlarmDeviceStatus.default,
                tamperEnabled = false,
                unsetArmMode = false
            )
        }
    }

    class ParcelCreator : Parcelable.Creator<BreakInSensor> {
        override fun createFromParcel(parcel: Parcel): BreakInSensor {
            return BreakInSensor(
                deviceName = parcel.readString(),
                deviceId = parcel.readString()!!,
                type = parcel.readParcelable<AugDeviceType>(BreakInSensor::class.java.classLoader)!!,
                deviceSerial = parcel.readString()!!,
                deviceLocation = parcel.readString()!!,
                deviceAlarmId = parcel.readString()!!,
                deviceAreaId = parcel.createStringArrayList()!!,
                chime = parcel.readInt(),
                updatedAt = parcel.readString()!!,

                exitZone = parcel.readInt() != 0,
                finalExitEnabled = parcel.readInt() != 0,
                followerEnabled = parcel.readInt() != 0,
                fullArmMode = ArmMode.CREATOR.createFromParcel(parcel),
                partArmMode = ArmMode.CREATOR.createFromParcel(parcel),
                reedEnabled = parcel.readInt() != 0,
                rfSupervisionEnabled = parcel.readInt() != 0,
                sensitivity = parcel.readInt(),
                silentAlarmEnabled = parcel.readInt() != 0,
                status = AlarmDeviceStatus.CREATOR.createFromParcel(parcel),
                tamperEnabled = parcel.readInt() != 0,
                unsetArmMode = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the given size filled with nulls, to be filled in by the Parcel
         * machinery.
         */
        override fun newArray(size: Int): Array<BreakInSensor?> {
            return arrayOfNulls(size)
        }
    }
}
