/*
 * Holds one alarm device's health snapshot (firmware, status flags, temperature and connection
 * quality) and passes it across Android Parcel boundaries. writeToParcel and createFromParcel must
 * use the same field order, so any new field has to be added to both at the same position. The
 * companion also offers a placeholder value for when no status has arrived yet.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable

data class AlarmDeviceStatus(
    val firmwareVersion: String,
    val online: Boolean,
    val fault: Boolean,
    val lowBattery: Boolean,
    val tamperOpen: Boolean,
    val contactOpen: Boolean,
    val supervisionTimeout: Boolean,
    val temperature: Int,
    val connectionQuality: ConnectionQuality
) : Parcelable {
    enum class ConnectionQuality {
        GOOD,
        POOR,
        UNKNOWN;
    }

    /**
     * Each Boolean is written as an Int, 1 or 0, because the read side decodes any non-zero Int as
     * true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firmwareVersion)
        dest.writeInt(if (online) 1 else 0)
        dest.writeInt(if (fault) 1 else 0)
        dest.writeInt(if (lowBattery) 1 else 0)
        dest.writeInt(if (tamperOpen) 1 else 0)
        dest.writeInt(if (contactOpen) 1 else 0)
        dest.writeInt(if (supervisionTimeout) 1 else 0)
        dest.writeInt(temperature)
        // The enum is stored by constant name, so reordering constants is harmless, but a renamed
        // constant makes valueOf fail on data written under the old name.
        dest.writeString(connectionQuality.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AlarmDeviceStatus> {
        /**
         * A null firmware or quality string makes the !! calls throw, and an unrecognised quality
         * name makes valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(parcel: Parcel): AlarmDeviceStatus {
            return AlarmDeviceStatus(
                firmwareVersion = parcel.readString()!!,
                online = parcel.readInt() != 0,
                fault = parcel.readInt() != 0,
                lowBattery = parcel.readInt() != 0,
                tamperOpen = parcel.readInt() != 0,
                contactOpen = parcel.readInt() != 0,
                supervisionTimeout = parcel.readInt() != 0,
                temperature = parcel.readInt(),
                connectionQuality = ConnectionQuality.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<AlarmDeviceStatus?> {
            return arrayOfNulls(size)
        }

        /**
         * This placeholder has empty firmware, every flag false, temperature 0 and quality
         * UNKNOWN, so offline and healthy look the same.
         */
        val default =
            AlarmDeviceStatus(
                firmwareVersion = "",
                online = false,
                fault = false,
                lowBattery = false,
                tamperOpen = false,
                contactOpen = false,
                supervisionTimeout = false,
                temperature = 0,
                connectionQuality = ConnectionQuality.UNKNOWN
            )
    }
}
