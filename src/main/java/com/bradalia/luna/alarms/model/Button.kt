/*
 * Holds an alarm button's settings and state and lets it be passed through a Parcel. The primary
 * constructor hands the shared identity fields and status up to AlarmDevice. The parcel
 * constructor rebuilds every field by reading in exactly the order writeToParcel writes them.
 * CREATOR connects both to the Parcelable contract and also builds serial-only buttons.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.commons.model.AugDeviceType
import unnamed.ListUtils2

data class Button(
    val deviceName: String,
    val deviceId: String,
    val deviceSerial: String,
    val type: AugDeviceType,
    val deviceLocation: String,
    val deviceAlarmId: String,
    val deviceAreaId: List<String>,
    val chime: Int,
    val updatedAt: String,
    val panicAlarmEnabled: Boolean,
    val rfSupervisionEnabled: Boolean,
    val silentAlarmEnabled: Boolean,
    val status: AlarmDeviceStatus,
    val tamperEnabled: Boolean,
    val timeForActivation: Int,
): AlarmDevice(
    deviceId,
    deviceSerial,
    deviceName,
    type,
    deviceLocation,
    deviceAlarmId,
    deviceAreaId,
    status
), Parcelable {
    /**
     * Reads must follow writeToParcel's order, since reordering either side shifts every later
     * read. Each !! throws if a string, list or type was written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable<AugDeviceType>(Button::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        AlarmDeviceStatus.CREATOR.createFromParcel(parcel),
        parcel.readInt()!=0,
        parcel.readInt(),
    )

    /**
     * Booleans go out as 1 or 0 and come back as true for any nonzero int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        dest.writeString(deviceSerial)
        dest.writeParcelable(type, flags)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        dest.writeStringList(deviceAreaId)
        dest.writeInt(chime)
        dest.writeString(updatedAt)
        dest.writeInt(if (panicAlarmEnabled) 1 else 0)
        dest.writeInt(if (rfSupervisionEnabled) 1 else 0)
        dest.writeInt(if (silentAlarmEnabled) 1 else 0)
        // Status is written inline without a class header, so the parcel constructor reads it
        // straight through AlarmDeviceStatus.CREATOR rather than readParcelable.
        status.writeToParcel(dest, flags)
        dest.writeInt(if (tamperEnabled) 1 else 0)
        dest.writeInt(timeForActivation)

    }

    /**
     * Zero signals the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Button> {
        override fun createFromParcel(parcel: Parcel): Button {
            return Button(parcel)
        }

        /**
         * Slots start null and the framework fills them.
         */
        override fun newArray(size: Int): Array<Button?> {
            return arrayOfNulls(size)
        }

        // Placeholder button known only by its serial number
        fun create(serialNumber: String): Button {
            // Only the name, serial and type carry data. Ids, location and timestamp are empty,
            // numbers zero, flags false and status the default.
            return Button(
                "Button",
                "",
                serialNumber,
                AugDeviceType.BUTTON,
                "",
                "",
                ListUtils2.emptyList(),
                0,
                "",
                false,
                false,
                false,
                AlarmDeviceStatus.default,
                false,
                0,
            )
        }
    }
}
