/*
 * Models a paired keypad and makes it Parcelable. writeToParcel and CREATOR.createFromParcel must
 * use one field order: device type, name, serial, id, alarm id, location, status, then the three
 * setting flags. create builds an unpaired placeholder with empty ids and every setting off. copy
 * changes only the settings and keeps everything else.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.commons.model.AugDeviceType

/**
 * A keypad paired with an alarm hub, with its tamper, RF supervision and proximity wake-up
 * settings.
 */
class AlarmKeypad(
    type: AugDeviceType,
    name: String?,
    serial: String,
    id: String,
    alarmId: String,
    location: String,
    val status: AlarmDeviceStatus,
    val tamperEnabled: Boolean,
    val rfSupervisionEnabled: Boolean,
    val proximityWakeupEnabled: Boolean,
) : AlarmDevice(id, serial, name, type, location, alarmId, null, status), Parcelable {

    /**
     * This keypad with one or more of its three settings changed; the settings screen changes
     * one at a time.
     */
    fun copy(
        tamperEnabled: Boolean = this.tamperEnabled,
        rfSupervisionEnabled: Boolean = this.rfSupervisionEnabled,
        proximityWakeupEnabled: Boolean = this.proximityWakeupEnabled,
    ) = AlarmKeypad(
        getDeviceType(),
        getName(),
        getSerial(),
        getID(),
        alarmId,
        location,
        status,
        tamperEnabled,
        rfSupervisionEnabled,
        proximityWakeupEnabled
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The device type is itself Parcelable; the reader loads it with this class's class loader
        // and requires it non-null.
        dest.writeParcelable(getDeviceType(), flags)
        // The name is the only nullable string: the reader accepts null here but asserts the next
        // four strings non-null.
        dest.writeString(getName())
        dest.writeString(getSerial())
        dest.writeString(getID())
        dest.writeString(alarmId)
        dest.writeString(location)
        // Status writes its fields inline, with no type header, so the reader must call
        // AlarmDeviceStatus.CREATOR directly at this same position.
        status.writeToParcel(dest, flags)
        // Booleans go as ints; the reader takes any nonzero as true, so 1 reads back as true and 0
        // as false.
        dest.writeInt(if (tamperEnabled) 1 else 0)
        dest.writeInt(if (rfSupervisionEnabled) 1 else 0)
        dest.writeInt(if (proximityWakeupEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlarmKeypad> {
            // Reads in exactly the write order; one field out of place would shift every later
            // read.
            override fun createFromParcel(parcel: Parcel) = AlarmKeypad(
                parcel.readParcelable(AlarmKeypad::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                AlarmDeviceStatus.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<AlarmKeypad?> = arrayOfNulls(size)
        }

        /**
         * A keypad known only by its serial number, before the hub has paired it.
         */
        fun create(serialNumber: String) = AlarmKeypad(
            AugDeviceType.ALARM_KEYPAD,
            "Keypad",
            serialNumber,
            "",
            "",
            "",
            AlarmDeviceStatus.default,
            false,
            false,
            false
        )
    }
}
