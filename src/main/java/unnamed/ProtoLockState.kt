package unnamed

import java.util.Locale
import org.json.JSONObject

/** A lock's bolt state, as the lock reports it over Bluetooth or the bridge. */
enum class ProtoLockState {
    Unknown,
    Init,
    Locking,
    Locked,
    Unlocking,
    Unlocked,
    Secureing,
    Secure,
    Passageing,
    ShabbatMode,
    NoMasterCode,
    Calibrating,
    UnknownStaticPosition,
    Unrecognized,
    NotHanded;

    companion object {
        private const val LOCK_PREFIX = "kauglockstate_"

        /**
         * Reads a state name as the lock sends it: "locked", "Locked" or "kAugLockState_Locked" all
         * give Locked, and "Shabbat Mode" gives ShabbatMode. A null or unknown name gives Unknown.
         */
        @JvmStatic
        fun fromString(value: String?): ProtoLockState {
            val name = value?.trim()?.lowercase(Locale.ROOT)?.removePrefix(LOCK_PREFIX)?.replace(" ", "") ?: return Unknown
            if (name == "mastercodenotset") return NoMasterCode
            return entries.firstOrNull { it.name.lowercase(Locale.ROOT) == name } ?: Unknown
        }

        /** Reads the state from a lock-status response, whose payload's "value" field names it. */
        @JvmStatic
        fun fromJson(json: JSONObject?): ProtoLockState =
            fromString(json?.optJSONObject("payload")?.optString("value", null))
    }
}
