/*
 * Holds one alarm area's settings (entry and exit delays, seven sound volumes, arm state and
 * member devices) and lets Android copy it through a Parcel. writeToParcel writes every field in a
 * fixed order, and SecurityAreaCreator reads them back in exactly that order, so adding, removing
 * or reordering a field must change both sides together. The nested AlarmAreaDevice follows the
 * same pattern for its two strings.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable
import unnamed.ArmState

data class SecurityArea(
    val alarmId: String?,
    val areaId: String,
    val hubFirmwareAreaId: AreaId?,
    val name: String?,
    val fullSetEntryDelay: Int,
    val partSetEntryDelay: Int,
    val fullSetExitDelay: Int,
    val partSetExitDelay: Int,
    val fullSetExitDelaySound: AlarmDeviceVolume,
    val partSetExitDelaySound: AlarmDeviceVolume,
    val fullSetEntryDelaySound: AlarmDeviceVolume,
    val partSetEntryDelaySound: AlarmDeviceVolume,
    val fullSetConfirmationSound: AlarmDeviceVolume,
    val partSetConfirmationSound: AlarmDeviceVolume,
    val unsetConfirmationSound: AlarmDeviceVolume,
    val armState: ArmState,
    val devices: List<AlarmAreaDevice>
) : Parcelable {
    /**
     * Its Parcel form is two strings, type then id; the reader asserts both are non-null, so a
     * null string in the parcel throws on read.
     */
    data class AlarmAreaDevice(
        val deviceType: String,
        val deviceId: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AlarmAreaDevice> = AlarmAreaDeviceCreator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(deviceType)
            dest.writeString(deviceId)
        }

        class AlarmAreaDeviceCreator : Parcelable.Creator<AlarmAreaDevice> {
            override fun createFromParcel(parcel: Parcel): AlarmAreaDevice {
                return AlarmAreaDevice(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<AlarmAreaDevice?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero declares that no special contents, such as file descriptors, are carried.
     */
    override fun describeContents() = 0

    /**
     * Each write here has a matching read in SecurityAreaCreator.createFromParcel, at the same
     * position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(alarmId)
        dest.writeString(areaId)
        // Presence flag precedes the optional area id
        if (hubFirmwareAreaId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            hubFirmwareAreaId.writeToParcel(dest, flags)
        }
        dest.writeString(name)
        dest.writeInt(fullSetEntryDelay)
        dest.writeInt(partSetEntryDelay)
        dest.writeInt(fullSetExitDelay)
        dest.writeInt(partSetExitDelay)
        fullSetExitDelaySound.writeToParcel(dest, flags)
        partSetExitDelaySound.writeToParcel(dest, flags)
        fullSetEntryDelaySound.writeToParcel(dest, flags)
        partSetEntryDelaySound.writeToParcel(dest, flags)
        fullSetConfirmationSound.writeToParcel(dest, flags)
        partSetConfirmationSound.writeToParcel(dest, flags)
        unsetConfirmationSound.writeToParcel(dest, flags)
        // The enum is stored by constant name, so a constant renamed or removed between writer and
        // reader makes ArmState.valueOf throw IllegalArgumentException.
        dest.writeString(armState.name)
        // The count goes first so the reader knows how many device records follow; an empty list
        // writes 0 and nothing after it.
        dest.writeInt(devices.size)

        devices.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SecurityArea> = SecurityAreaCreator()
    }

    class SecurityAreaCreator : Parcelable.Creator<SecurityArea> {
        override fun createFromParcel(parcel: Parcel): SecurityArea {
        val alarmId = parcel.readString()
        // areaId is written from a non-null property, so the assertion holds for parcels produced
        // by writeToParcel.
        val areaId = parcel.readString()!!
        var hubFirmwareAreaId: AreaId? = null
        // Any non-zero flag counts as present, although the writer only ever writes 1; with 0 no
        // AreaId bytes were written, so none are read.
        if (parcel.readInt() != 0) {
            hubFirmwareAreaId = AreaId.CREATOR.createFromParcel(parcel)
        }
            val name = parcel.readString()
            val fullSetEntryDelay = parcel.readInt()
            val partSetEntryDelay = parcel.readInt()
            val fullSetExitDelay = parcel.readInt()
            val partSetExitDelay = parcel.readInt()
            val fullSetExitDelaySound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            val partSetExitDelaySound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            val fullSetEntryDelaySound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            val partSetEntryDelaySound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            val fullSetConfirmationSound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            val partSetConfirmationSound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            val unsetConfirmationSound = AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
            // Reads the name written from armState.name; for example, a parcel holding a name with
            // no matching ArmState constant fails here.
            val armState = ArmState.valueOf(parcel.readString()!!)

            val numberOfDevices = parcel.readInt()
            // Capacity is preset to the stored count, so three devices fill the list without
            // growing it.
            val devices = ArrayList<AlarmAreaDevice>(numberOfDevices)
            for (i in 0 until numberOfDevices) {
                devices.add(AlarmAreaDevice.CREATOR.createFromParcel(parcel))
            }

            return SecurityArea(
                alarmId,
                areaId,
                hubFirmwareAreaId,
                name,
                fullSetEntryDelay,
                partSetEntryDelay,
                fullSetExitDelay,
                partSetExitDelay,
                fullSetExitDelaySound,
                partSetExitDelaySound,
                fullSetEntryDelaySound,
                partSetEntryDelaySound,
                fullSetConfirmationSound,
                partSetConfirmationSound,
                unsetConfirmationSound,
                armState,
                devices
            )
        }

        /**
         * Android uses this to build typed arrays of SecurityArea; every slot starts as null.
         */
        override fun newArray(size: Int): Array<SecurityArea?> {
            return arrayOfNulls(size)
        }
    }
}
