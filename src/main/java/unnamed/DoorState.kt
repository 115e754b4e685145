package unnamed

import org.json.JSONObject
import java.util.Locale

/** A lock's door-sensor state, as the lock reports it over Bluetooth or the bridge. */
enum class DoorState {
    UNKNOWN,
    INIT,
    CLOSED,
    AJAR,
    OPEN;

    /** A real door reading: neither unknown nor the sensor's initial state. */
    val isStateValid: Boolean get() = this != UNKNOWN && this != INIT

    companion object {
        private const val LOCK_PREFIX = "kaugdoorstate_"

        /**
         * Reads a state name as the lock sends it: "closed", "Closed" or "kAugDoorState_Closed"
         * all give CLOSED. A null or unknown name gives UNKNOWN.
         */
        @JvmStatic
        fun fromString(value: String?): DoorState {
            val name = value?.trim()?.lowercase(Locale.ROOT)?.removePrefix(LOCK_PREFIX) ?: return UNKNOWN
            return entries.firstOrNull { it.name.lowercase(Locale.ROOT) == name } ?: UNKNOWN
        }

        /** Reads the state from a door-status response, whose "value" field names it. */
        @JvmStatic
        fun fromJson(json: JSONObject?): DoorState = fromString(json?.optString("value", null))
    }
}

// The door-sensor state under the other name its callers use.
typealias LockDoorState = DoorState
