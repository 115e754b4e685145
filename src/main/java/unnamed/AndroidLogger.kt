/*
 * Each fixed-level method compares its own android.util.Log priority constant with logLevel and
 * passes the message, with or without a throwable, to the matching Log call under the one tag. The
 * generic log(level, msg) instead asks isLoggable and prints through Log.println, so any priority
 * can be sent with the same threshold rule.
 */
package unnamed

import android.util.Log

/**
 * An Android-specific implementation of [Logger] that uses `android.util.Log`.
 *
 * @param tag A default tag to use for log messages.
 * @param logLevel The minimum level for a message to be logged.
 */
public class AndroidLogger(
    @JvmField public val tag: String,
    @JvmField public val logLevel: Int,
) : Logger {

    override fun debugWithThrowable(t: Throwable, msg: String) {
        // Priorities rise from VERBOSE (2) to ERROR (6), so with logLevel = Log.INFO this check is
        // 3 >= 4 and debug output is dropped, while warn passes as 5 >= 4.
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, msg, t)
        }
    }

    override fun verboseWithThrowable(t: Throwable, msg: String) {
        if (Log.VERBOSE >= logLevel) {
            Log.v(tag, msg, t)
        }
    }

    override fun errorWithThrowable(t: Throwable, msg: String) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, msg, t)
        }
    }

    override fun info(msg: String) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, msg)
        }
    }

    override fun warnWithThrowable(t: Throwable, msg: String) {
        if (Log.WARN >= logLevel) {
            Log.w(tag, msg, t)
        }
    }

    override fun infoWithThrowable(t: Throwable, msg: String) {
        if (Log.INFO >= logLevel) {
            Log.i(tag, msg, t)
        }
    }

    override fun warn(msg: String) {
        if (Log.WARN >= logLevel) {
            Log.w(tag, msg)
        }
    }

    override fun error(msg: String) {
        if (Log.ERROR >= logLevel) {
            Log.e(tag, msg)
        }
    }

    override fun verbose(msg: String) {
        if (Log.VERBOSE >= logLevel) {
            Log.v(tag, msg)
        }
    }

    override fun debug(msg: String) {
        if (Log.DEBUG >= logLevel) {
            Log.d(tag, msg)
        }
    }

    override fun log(level: Int, msg: String) {
        if (isLoggable(level)) {
            Log.println(level, tag, msg)
        }
    }

    /**
     * Unlike the fixed-level methods, a level of zero or below is rejected even when logLevel is
     * zero or negative, so Log.println only ever gets a positive priority.
     */
    override fun isLoggable(level: Int): Boolean = level > 0 && level >= logLevel
}
