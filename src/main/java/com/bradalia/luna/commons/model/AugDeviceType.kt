package com.bradalia.luna.commons.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Kinds of device the app manages, each with the name the server uses for it. Locks and their
 * accessories go to the server in lower case ("lock", "keypad"); alarm and window-actuator devices
 * use the server's mixed-case names, so the lock keypad ("keypad") and the alarm keypad
 * ("Keypad") stay apart.
 */
enum class AugDeviceType(private val serverName: String) : Parcelable {
    LOCK("lock"),
    KEYPAD("keypad"),
    BRIDGE("bridge"),
    DOORBELL("doorbell"),
    CHIME("chime"),
    CAMERA("camera"),
    DEVICES("devices"),
    ALARM_HUB("AlarmHub"),
    ALARM_KEYPAD("Keypad"),
    KEYFOB("KeyFob"),
    BUTTON("Button"),
    INDOOR_CONTACT("IndoorContact"),
    OUTDOOR_CONTACT("OutdoorContact"),
    BREAK_IN_SENSOR("BreakInSensor"),
    ALARM_PIR_INDOOR("PirIndoor"),
    ALARM_PIR_OUTDOOR("PirOutdoor"),
    INTERNAL_SIREN("InternalSiren"),
    EXTERNAL_SIREN("ExternalSiren"),
    SMOKE_SENSOR("SmokeSenser"),
    DOOR_POSITION_SENSOR("DoorPositionSensor"),
    WINDOW("Window"),
    WINDOW_ACTUATOR_HUB("WindowActuatorHub"),
    WINDOW_ACTUATOR_WA("WindowActuator"),
    WINDOW_ACTUATOR_REMOTE("WindowActuatorRemote"),
    WINDOW_ACTUATOR_SYSTEM("WindowActuatorSystem");

    /**
     * The value of the deviceType query parameter.
     */
    fun toQueryString(): String = name.lowercase()

    /**
     * Parcelled by constant name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AugDeviceType> {
            override fun createFromParcel(parcel: Parcel): AugDeviceType = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<AugDeviceType?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun toServerString(type: AugDeviceType): String = type.serverName

        /**
         * An exact server name wins (so "Keypad" is the alarm keypad); otherwise the constant name
         * or the server name is matched ignoring case. Null or an unknown value gives null.
         */
        @JvmStatic
        fun fromString(value: String?): AugDeviceType? {
            if (value == null) return null
            return values().firstOrNull { it.serverName == value }
                ?: values().firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: values().firstOrNull { it.serverName.equals(value, ignoreCase = true) }
        }
    }
}
