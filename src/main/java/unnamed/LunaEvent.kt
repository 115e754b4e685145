/*
 * Builds an analytics event as a string map and sends it through FireAnalytics. Every event starts
 * with SDK level, device model, manufacturer and app version, and all typed setters go through
 * put, which limits length and normalizes keys.
 */
package unnamed

import android.os.Build

class LunaEvent(val eventName: String) {
    val map: MutableMap<String, String> = mutableMapOf()

    init {
        putInt("Android_SDK", Build.VERSION.SDK_INT)
        put("Device", Build.MODEL)
        put("Manufacturer", Build.MANUFACTURER)
        put("App_Version", "26.12.0")
    }

    fun send() {
        FireAnalytics.trackEventWithMap(eventName, map)
    }

    fun putInt(key: String, value: Int): LunaEvent {
        return put(key, value.toString())
    }

    fun putLong(key: String, value: Long): LunaEvent {
        return put(key, value.toString())
    }

    /**
     * Values over 100 characters are fully logged, then cut to the first 100. Spaces in keys
     * become underscores, so "Screen Name" stores as "Screen_Name"; a repeated key, including the
     * defaults set in init, overwrites the earlier value.
     */
    fun put(key: String, value: String): LunaEvent {
        var value = value
        if (value.length > 100) {
            LOGGER.error("Error - string is too long, will truncate to 100 chars. Logging full here:")
            AugustUtils.logLongMessage(LOGGER, value)
            value = value.substring(0, 100)
        }
        map[key.replace(" ", "_")] = value
        return this
    }

    fun putBoolean(key: String, value: Boolean): LunaEvent {
        return put(key, value.toString())
    }

    fun setMethod(value: String): LunaEvent {
        return put("method", value)
    }

    fun setSuccess(success: Boolean): LunaEvent {
        return putBoolean("success", success)
    }

    override fun toString(): String {
        return "LunaEvent{" +
            "mEventName='" + eventName + '\''.toString() +
            // The map's own text form, {key=value, ...}.
            ", mMap=" + map +
            '}'.toString()
    }

    companion object {
        private val LOGGER: Logger4 =
            LoggerProvider.getLogger(LunaEvent::class.java)
    }
}
