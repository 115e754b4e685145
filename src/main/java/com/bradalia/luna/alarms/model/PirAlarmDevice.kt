package com.bradalia.luna.alarms.model

import unnamed.ArmMode
import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.AlarmDeviceMarker
import unnamed.ListUtils2

/**
 * Model for PIR Alarm Devices
 */
data class PirAlarmDevice(
        val deviceName: String?,
        val deviceId: String,
        val type: AugDeviceType,
        val deviceSerial: String,
        val deviceLocation: String,
        val deviceAlarmId: String,
        val deviceAreaId: List<String>,
        val status: AlarmDeviceStatus,
        override val tamperEnabled: Boolean,
        override val rfSupervisionEnabled: Boolean,
        override val unsetArmMode: Boolean,
        override val partArmMode: ArmMode,
        override val fullArmMode: ArmMode,
        override val finalExitEnabled: Boolean,
        val chime: Int,
        override val silentAlarmEnabled: Boolean,
        override val followerEnabled: Boolean,
        val sensitivity: Sensitivity,
) : AlarmDevice(deviceId, deviceSerial, deviceName, type, deviceLocation, deviceAlarmId, deviceAreaId, status), AlarmDeviceMarker, Parcelable {

    /**
     * Shared construction helpers: a placeholder factory plus the creator that Android uses to
     * rebuild instances from a Parcel.
     */
    companion object {
        /**
         * Builds a placeholder device for a scanned serial. Id, location, alarm id and area list
         * are empty, every flag is false, both arm modes are OFF, chime is 0 and sensitivity is
         * LOW, so callers must fill in the real identifiers later.
         */
        fun createDefault(serialNumber: String) = PirAlarmDevice(
                deviceName = "Motion Sensor",
                deviceId = "",
                type = AugDeviceType.ALARM_PIR_INDOOR,
                deviceSerial = serialNumber,
                deviceLocation = "",
                deviceAlarmId = "",
                deviceAreaId = ListUtils2.emptyList(),
                status = AlarmDeviceStatus.default,
                tamperEnabled = false,
                rfSupervisionEnabled = false,
                unsetArmMode = false,
                partArmMode = ArmMode.OFF,
                fullArmMode = ArmMode.OFF,
                finalExitEnabled = false,
                chime = 0,
                silentAlarmEnabled = false,
                followerEnabled = false,
                sensitivity = Sensitivity.LOW,
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PirAlarmDevice> = PirAlarmDeviceCreator()
    }

    /**
     * Constants travel through the parcel by name, so renaming one makes valueOf throw on reading;
     * reordering them is harmless.
     */
    enum class Sensitivity {
        LOW,
        MID,
        HIGH,
    }

    class PirAlarmDeviceCreator : Parcelable.Creator<PirAlarmDevice> {
        /**
         * Reads fields in exactly the order writeToParcel writes them, so any change to one must
         * be mirrored in the other. Each !! throws NullPointerException if that value was written
         * as null, and any nonzero int decodes as true.
         */
        override fun createFromParcel(source: Parcel): PirAlarmDevice = PirAlarmDevice(
                deviceName = source.readString(),
                deviceId = source.readString()!!,
                type = source.readParcelable<AugDeviceType>(PirAlarmDevice::class.java.classLoader)!!,
                deviceSerial = source.readString()!!,
                deviceLocation = source.readString()!!,
                deviceAlarmId = source.readString()!!,
                deviceAreaId = source.createStringArrayList()!!,
                status = AlarmDeviceStatus.CREATOR.createFromParcel(source),
                tamperEnabled = source.readInt() != 0,
                rfSupervisionEnabled = source.readInt() != 0,
                unsetArmMode = source.readInt() != 0,
                partArmMode = ArmMode.CREATOR.createFromParcel(source),
                fullArmMode = ArmMode.CREATOR.createFromParcel(source),
                finalExitEnabled = source.readInt() != 0,
                chime = source.readInt(),
                silentAlarmEnabled = source.readInt() != 0,
                followerEnabled = source.readInt() != 0,
                sensitivity = Sensitivity.valueOf(source.readString()!!)
        )

        /**
         * Required by Parcelable.Creator for typed arrays; slots start null.
         */
        override fun newArray(size: Int): Array<PirAlarmDevice?> = arrayOfNulls(size)
    }


    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        // writeParcelable records the class name before the value, so the reader must use
        // readParcelable with a class loader.
        dest.writeParcelable(type, flags)
        dest.writeString(deviceSerial)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        // Pairs with createStringArrayList when reading, so an empty list comes back empty rather
        // than null.
        dest.writeStringList(deviceAreaId)
        // Status and the arm modes write themselves inline with no class header, which is why the
        // reader calls their CREATORs directly.
        status.writeToParcel(dest, flags)
        // Booleans are stored as 1 or 0 ints because this reader decodes them with readInt.
        dest.writeInt(if (tamperEnabled) 1 else 0)
        dest.writeInt(if (rfSupervisionEnabled) 1 else 0)
        dest.writeInt(if (unsetArmMode) 1 else 0)
        partArmMode.writeToParcel(dest, flags)
        fullArmMode.writeToParcel(dest, flags)
        dest.writeInt(if (finalExitEnabled) 1 else 0)
        dest.writeInt(chime)
        dest.writeInt(if (silentAlarmEnabled) 1 else 0)
        dest.writeInt(if (followerEnabled) 1 else 0)
        // The enum is written as its name string, which Sensitivity.valueOf turns back into the
        // constant.
        dest.writeString(sensitivity.name)
    }
}
