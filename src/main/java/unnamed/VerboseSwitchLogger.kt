package unnamed

import android.util.Log

/**
 * A class's logger with its verbose output switched on or off by the class ([verboseEnabled], the
 * flag its callers pass to [wrap]): the other levels go straight to [logger]; [verbose] with a
 * lambda builds the message only when it is logged.
 */
class VerboseSwitchLogger(private val logger: Logger, private val verboseEnabled: Boolean) : Logger by logger {
    override fun isLoggable(level: Int): Boolean =
        (level != Log.VERBOSE || verboseEnabled) && logger.isLoggable(level)

    override fun verbose(msg: String) {
        if (verboseEnabled) logger.verbose(msg)
    }

    override fun verboseWithThrowable(t: Throwable, msg: String) {
        if (verboseEnabled) logger.verboseWithThrowable(t, msg)
    }

    inline fun verbose(message: () -> String) {
        if (isLoggable(Log.VERBOSE)) verbose(message())
    }
}

/** This logger with its verbose output on or off as [verboseEnabled] says. */
fun Logger.wrap(verboseEnabled: Boolean): VerboseSwitchLogger = VerboseSwitchLogger(this, verboseEnabled)

@JvmName("wrapLogger")
fun wrap(logger: Logger, verboseEnabled: Boolean): VerboseSwitchLogger = logger.wrap(verboseEnabled)
