package unnamed

import android.util.Log

/** Logger with one method per log level. */
interface Logger {

    /** Detect whether the specified [level] is loggable. */
    fun isLoggable(level: Int): Boolean

    /** Log a verbose message with a throwable. */
    fun verboseWithThrowable(t: Throwable, msg: String)

    /** Log a debug message with a throwable. */
    fun debugWithThrowable(t: Throwable, msg: String)

    /** Log an info message with a throwable. */
    fun infoWithThrowable(t: Throwable, msg: String)

    /** Log an information message. */
    fun info(msg: String)

    /** Log a warning message with a throwable. */
    fun warnWithThrowable(t: Throwable, msg: String)

    /** Log an error message with a throwable. */
    fun errorWithThrowable(t: Throwable, msg: String)

    /** Log a warning message. */
    fun warn(msg: String)

    /** Log an error message. */
    fun error(msg: String)

    /** Log an verbose message. */
    fun verbose(msg: String)

    /** Log an debug message. */
    fun debug(msg: String)

    /**
     * Log a message with the specified [level], using the [android.util.Log] level values.
     *
     * Levels of zero or below are ignored; other unsupported levels throw.
     */
    fun log(level: Int, msg: String) {
        // Levels of zero or below return here without logging, so they never reach the throw.
        if (level > 0) {
            when (level) {
                Log.VERBOSE -> verbose(msg)
                Log.DEBUG -> debug(msg)
                Log.INFO -> info(msg)
                Log.WARN -> warn(msg)
                Log.ERROR -> error(msg)
                // ASSERT has no method of its own and is logged as an error.
                Log.ASSERT -> error(msg)
                else -> {
                    // Any other positive value throws, for example 1 or 8, which lie outside
                    // Log.VERBOSE (2) to Log.ASSERT (7).
                    throw IllegalArgumentException("Unsupported log level: $level")
                }
            }
        }
    }
}
