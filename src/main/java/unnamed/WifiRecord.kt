package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.bradalia.luna.Luna

/**
 * The auto-unlock's record of the phone's Wi-Fi: the SSID it is on, whether it is connected to a
 * device's home network, and whether a disconnect from it is awaited (WiFiStateReceiver,
 * AutoUnlockJobService, AutoUnlockForegroundService). Kept in the app's private preferences; the
 * file and key names are this class's own (no file gives them).
 */
class WifiRecord private constructor(private val preferences: SharedPreferences) {
    var ssid: String = preferences.getString(KEY_SSID, null) ?: ""
    var isConnected: Boolean = preferences.getBoolean(KEY_CONNECTED, false)
    var isWaiting: Boolean = preferences.getBoolean(KEY_WAITING, false)

    /** Writes the record back (asynchronously, as SharedPreferences.apply does). */
    fun save() {
        preferences.edit()
            .putString(KEY_SSID, ssid)
            .putBoolean(KEY_CONNECTED, isConnected)
            .putBoolean(KEY_WAITING, isWaiting)
            .apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "wifi_record"
        private const val KEY_SSID = "ssid"
        private const val KEY_CONNECTED = "connected"
        private const val KEY_WAITING = "waiting"

        /** The record as last saved. */
        @JvmStatic
        fun load(): WifiRecord =
            WifiRecord(Luna.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE))
    }
}
