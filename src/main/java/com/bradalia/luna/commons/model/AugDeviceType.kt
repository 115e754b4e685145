package com.bradalia.luna.commons.model

/**
 * Kinds of device the app manages, each with the name the server uses for it. Locks and their
 * accessories go to the server in lower case ("lock", "keypad"); alarm and window-actuator devices
 * use the server's mixed-case names, so the lock keypad ("keypad") and the alarm keypad
 * ("Keypad") stay apart.
 */
enum class AugDeviceType(private val serverName: String) {
    LOCK("lock"),
    KEYPAD("keypad"),
    BRIDGE("bridge"),
    DOORBELL("doorbell"),
    CHIME("chime"),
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
    WINDOW_ACTUATOR_HUB("WindowActuatorHub"),
    WINDOW_ACTUATOR_WA("WindowActuator"),
    WINDOW_ACTUATOR_REMOTE("WindowActuatorRemote");

    /**
     * The value of the deviceType query parameter.
     */
    fun toQueryString(): String = name.lowercase()

    companion object {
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
