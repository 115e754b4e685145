/*
 * Forwards each level call to android.util.Log only when HttpLoggingConfig.isEnabled is true.
 * isLoggingEnabled is a separate check built on PelneTroAccessConfig.isDebugMode and the enabled
 * flag, and none of the level methods shown here consult it.
 */
package unnamed

import android.util.Log

object AppLogger2 {

    private val TAG = AppLogger2::class.java.simpleName
    var enabled: Boolean = false
    /**
     * Debug mode is checked before enabled. Each call also writes an info line under TAG stating
     * the outcome, so it logs something even when it returns false.
     */
    internal fun isLoggingEnabled() : Boolean
    {
        if (PelneTroAccessConfig.isDebugMode) {
            Log.i(TAG, "Logs enabled: August.debugMode is on")
            return true
        }
        else if (enabled) {
            Log.i(TAG, "Logs enabled")
            return true
        }
        Log.i(TAG, "Logs disabled")
        return false
    }

    fun verbose(tag: String, string: String, error: Throwable? = null) {
        // Gated by HttpLoggingConfig.isEnabled, not by enabled or isLoggingEnabled() here.
        if (HttpLoggingConfig.isEnabled) Log.v(tag, string, error)
    }

    fun debug(tag: String, string: String, error: Throwable? = null) {
        if (HttpLoggingConfig.isEnabled) Log.d(tag, string, error)
    }

    fun info(tag: String, string: String, error: Throwable? = null) {
        if (HttpLoggingConfig.isEnabled) Log.i(tag, string, error)
    }

    fun warn(tag: String, string: String, error: Throwable? = null) {
        if (HttpLoggingConfig.isEnabled) Log.w(tag, string, error)
    }

    fun error(tag: String, string: String, error: Throwable? = null) {
        if (HttpLoggingConfig.isEnabled) Log.e(tag, string, error)
    }
}
