/*
 * Holds the process-wide user agent that getString() and toString() return. It starts as a default
 * built from the SDK level and device model.
 */
package unnamed

import android.os.Build

object UserAgentHolder : StringProvider {
    /**
     * Volatile so that a write on one thread is seen on other threads.
     */
    @Volatile
    private var userAgent: String = buildDefaultUserAgent()

    fun buildDefaultUserAgent(): String {
        return buildString(60) {
            append("Example/SDK-")
            append("12.0.4.222")
            append(" (Android; SDK ")
            append(Build.VERSION.SDK_INT)
            append("; ")
            append(Build.MODEL)
            append(")")
        }
    }

    fun setUserAgent(userAgent: String?) {
        // Appends the SDK tag to a non-null value; null restores the default.
        this.userAgent = if (userAgent != null) {
            "$userAgent Example/SDK-12.0.4.222"
        } else {
            buildDefaultUserAgent()
        }
    }

    override fun getString(): String {
        return userAgent
    }

    override fun toString(): String {
        return getString()
    }
}
