/*
 * Writes messages to the Android log under a fixed tag, choosing the Log call by level and
 * building each message with String.format from the varargs; DEBUG output is formatted only when
 * the tag allows debug logging.
 */
package unnamed

import android.util.Log

internal class Logger5(val tag: String) {
    init {
        kbl.i("com/google/nest/platform/mesh/api/logger/AndroidPlatformLogger")
    }

    fun log(
        logLevel: LogLevel2,
        message: String,
        vararg items: Any?,
    ) {
        // DEBUG, WARN and ERROR turn this list back into an array for format, while INFO spreads
        // the varargs directly.
        val itemList = items.toList()
        when (logLevel) {
            LogLevel2.INFO -> {
                Log.i(tag, message.format(*items))
            }

            LogLevel2.DEBUG -> {
                // Only format the message when debug logging is enabled for the tag
                if (Log.isLoggable(tag, Log.DEBUG)) {
                    Log.d(tag, message.format(*itemList.toTypedArray()))
                }
            }

            LogLevel2.WARN -> {
                Log.w(tag, message.format(*itemList.toTypedArray()))
            }

            LogLevel2.ERROR -> {
                Log.e(tag, message.format(*itemList.toTypedArray()))
            }
        }
    }
}
