/*
 * Models a key fob as an immutable, Parcelable AlarmDevice with an optional user id and a
 * stickToAllAreas flag. writeToParcel writes the properties in a fixed sequence, and
 * KeyFobCreator, exposed as the static CREATOR, reads them back in that same sequence, so both
 * sides must change together. create defaults everything but the serial number.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.commons.model.AugDeviceType

/**
 * Describes a profile for a specific Keyfob (i.e. device).
 */


data class KeyFob(
    val deviceName: String?,
    val deviceId: String,
    val type: AugDeviceType,
    val deviceSerial: String,
    val deviceLocation: String,
    val deviceAlarmId: String,
    val deviceAreaId: List<String>,
    val status: AlarmDeviceStatus,
    val userId: String?,
    val stickToAllAreas: Boolean,
) : AlarmDevice(deviceId, deviceSerial, deviceName, type, deviceLocation, deviceAlarmId, deviceAreaId, status), Parcelable {

    /**
     * Factory attached companion providing a simple factory method.
     */
    companion object FACTORY {
        /**
         * JvmField attached [android.os.Parcelable.Creator][CREATOR] for this android java object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<KeyFob> = KeyFobCreator()

        /**
         * Creates a key fob instance.
         */
        fun create(serialNumber: String) = KeyFob(
            deviceName = "KeyFob", // default.
            deviceId = "", // default.
            deviceSerial = serialNumber,
            type = AugDeviceType.KEYFOB, // default.
            deviceLocation = "", // default.
            deviceAlarmId = "", // default.
            deviceAreaId = listOf(), // default
            status = AlarmDeviceStatus.default, // default
            userId = null, // default
            stickToAllAreas = false, // default
        )

    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes the fields in the same order [KeyFobCreator] reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The first seven values follow the same order as DoorContact; status, userId and the flag
        // come after them.
        dest.writeString(deviceName)
        dest.writeString(deviceId)
        dest.writeParcelable(type, flags)
        dest.writeString(deviceSerial)
        dest.writeString(deviceLocation)
        dest.writeString(deviceAlarmId)
        dest.writeStringList(deviceAreaId)
        status.writeToParcel(dest, flags)
        // userId may be null and is read back without !!, so a null survives the round trip.
        dest.writeString(userId)
        // Encoded as 1 or 0, and the creator reads any nonzero int as true.
        dest.writeInt(if (stickToAllAreas) 1 else 0)
    }


    /**
     * Rebuilds a KeyFob by reading values in exactly the order writeToParcel wrote them.
     */
    class KeyFobCreator : Parcelable.Creator<KeyFob> {
        /**
         * Create class from a parcel instance.
         */
        override fun createFromParcel(parcel: Parcel): KeyFob {
            return FACTORY.run {
                // Arguments are evaluated top to bottom, each taking the next parcel value; !!
                // throws if a required string, the type or the area list comes back null.
                KeyFob(
                    deviceName = parcel.readString(),
                    deviceId = parcel.readString()!!,
                    type = parcel.readParcelable(KeyFob::class.java.classLoader)!!,
                    deviceSerial = parcel.readString()!!,
                    deviceLocation = parcel.readString()!!,
                    deviceAlarmId = parcel.readString()!!,
                    deviceAreaId = parcel.createStringArrayList()!!,
                    status = AlarmDeviceStatus.CREATOR.createFromParcel(parcel),
                    userId = parcel.readString(),
                    stickToAllAreas = parcel.readInt() != 0
                )
            }
        }

        /**
         * Allocates the typed array that is filled when an array of KeyFob is read; every slot
         * starts null.
         */
        override fun newArray(size: Int): Array<KeyFob?> = arrayOfNulls(size)

    }
}
