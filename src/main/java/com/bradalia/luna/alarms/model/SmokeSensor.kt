/*
 * Describes a smoke sensor alarm device and carries it across Android Parcels, holding only the
 * fields it passes to AlarmDevice plus the RF supervision setting. writeToParcel and
 * CREATOR.createFromParcel use one shared field order, which differs from Siren's because
 * deviceSerial comes before type here. Unlike Siren, deviceLocation and rfSupervisionEnabled are
 * non-null, so they need no presence flags. createSmokeSensor builds a SMOKE_SENSOR with fixed
 * defaults from a serial number.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.commons.model.AugDeviceType

import unnamed.ListUtils2

/**
 * deviceLocation goes to the superclass unchanged, since it cannot be null here.
 */
data class SmokeSensor(
    val deviceName: String?,
    val deviceId: String,
    val deviceSerial: String,
    val type: AugDeviceType,
    val deviceLocation: String,
    val deviceAlarmId: String,
    val deviceAreaId: List<String>,
    val rfSupervisionEnabled: Boolean,
    val status: AlarmDeviceStatus,
) : AlarmDevice(deviceId, deviceSerial, deviceName, type, deviceLocation, deviceAlarmId, deviceAreaId, status),
    Parcelable {
    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int = 0

    /**
     * Checks the nine constructor properties in declaration order and returns false at the first
     * difference; instances of other classes are never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmokeSensor) return false

        if (deviceName != other.deviceName) return false
        if (deviceId != other.deviceId) return false
        if (deviceSerial != other.deviceSerial) return false
        if (type != other.type) return false
        if (deviceLocation != other.deviceLocation) return false
        if (deviceAlarmId != other.deviceAlarmId) return false
        if (deviceAreaId != other.deviceAreaId) return false
        if (rfSupervisionEnabled != other.rfSupervisionEnabled) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Combines the properties with the 31 multiplier; only deviceName is nullable and adds 0 when
     * null, so a nameless sensor's hash starts from 0 before deviceId is folded in.
     */
    override fun hashCode(): Int {
        var result = deviceName?.hashCode() ?: 0
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + deviceSerial.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + deviceLocation.hashCode()
        result = 31 * result + deviceAlarmId.hashCode()
        result = 31 * result + deviceAreaId.hashCode()
        result = 31 * result + rfSupervisionEnabled.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String =
        "SmokeSensor(" +
            "deviceName=$deviceName, " +
            "deviceId=$deviceId, " +
            "deviceSerial=$deviceSerial, " +
            "type=$type, " +
            "deviceLocation=$deviceLocation, " +
            "deviceAlarmId=$deviceAlarmId, " +
            "deviceAreaId=$deviceAreaId, " +
            "rfSupervisionEnabled=$rfSupervisionEnabled, " +
            "status=$status" +
            ")"

    /**
     * The fields go out in declaration order, and createFromParcel must read them back in that
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        dest.writeString(deviceSerial)
        dest.writeParcelable(type, flags)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        dest.writeStringList(deviceAreaId)
        // rfSupervisionEnabled is non-null, so it is written as a single 1 or 0, with no presence
        // flag.
        dest.writeInt(if (rfSupervisionEnabled) 1 else 0)
        status.apply { writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmokeSensor> = object : Parcelable.Creator<SmokeSensor> {
            // Reads in writeToParcel's order, turning the rfSupervisionEnabled int into a Boolean
            // with any non-zero value meaning true; a null read for a non-null property makes the
            // !! throw NullPointerException.
            override fun createFromParcel(parcel: Parcel): SmokeSensor =
                SmokeSensor(
                    deviceName = parcel.readString(),
                    deviceId = parcel.readString()!!,
                    deviceSerial = parcel.readString()!!,
                    type = parcel.readParcelable<AugDeviceType>(SmokeSensor::class.java.classLoader)!!,
                    deviceLocation = parcel.readString()!!,
                    deviceAlarmId = parcel.readString()!!,
                    deviceAreaId = parcel.createStringArrayList()!!,
                    rfSupervisionEnabled = parcel.readInt() != 0,
                    status = AlarmDeviceStatus.CREATOR.createFromParcel(parcel)
                )

            // Lets Parcel allocate a typed array when reading several SmokeSensor values; every
            // slot starts null.
            override fun newArray(size: Int): Array<SmokeSensor?> = arrayOfNulls(size)
        }

        /**
         * Every property except deviceSerial gets a fixed value, and status takes
         * AlarmDeviceStatus.default.
         */
        fun createSmokeSensor(serialNumber: String) =
            SmokeSensor(
                deviceName = "Smoke Sensor",
                deviceId = "",
                deviceSerial = serialNumber,
                type = AugDeviceType.SMOKE_SENSOR,
                deviceLocation = "",
                deviceAlarmId = "",
                deviceAreaId = ListUtils2.emptyList(),
                rfSupervisionEnabled = false,
                status = AlarmDeviceStatus.default
            )
    }
}
