/*
 * Wraps a Logger4 delegate as a Logger and drops any message whose fixed level is below minLevel.
 * Other messages go to the matching delegate method. The levels are 2 verbose, 3 debug, 4 info, 5
 * warn and 6 or 7 error.
 */
package unnamed

    class LeveledLogger(private val logger: Logger4, private val minLevel: Int) : Logger {
        override fun isLoggable(level: Int): Boolean =
            level > 0 && level >= minLevel && when (level) {
                2 -> logger.isVerboseEnabled()
                3 -> logger.isDebugEnabled()
                4 -> logger.isInfoEnabled()
                5 -> logger.isWarnEnabled()
                6, 7 -> logger.isErrorEnabled()
                else -> throw IllegalArgumentException("Unsupported log level: $level")
            }

        override fun log(level: Int, msg: String) {
            super.log(level, msg)
        }

        override fun debug(msg: String) {
            // These methods compare only against minLevel and do not call isLoggable, so they
            // never throw for their level.
            if (3 >= minLevel) logger.debug(msg)
        }

        override fun verbose(msg: String) {
            if (2 >= minLevel) logger.verbose(msg)
        }

        override fun error(msg: String) {
            if (6 >= minLevel) logger.error(msg)
        }

        override fun warn(msg: String) {
            if (5 >= minLevel) logger.warn(msg)
        }

        override fun errorWithThrowable(t: Throwable, msg: String) {
            if (6 >= minLevel) logger.error(msg, t)
        }

        override fun warnWithThrowable(t: Throwable, msg: String) {
            if (5 >= minLevel) logger.warn(msg, t)
        }

        override fun info(msg: String) {
            if (4 >= minLevel) logger.info(msg)
        }

        override fun infoWithThrowable(t: Throwable, msg: String) {
            if (4 >= minLevel) logger.info(msg, t)
        }

        override fun debugWithThrowable(t: Throwable, msg: String) {
            if (3 >= minLevel) logger.debug(msg, t)
        }

        override fun verboseWithThrowable(t: Throwable, msg: String) {
            if (2 >= minLevel) logger.verbose(msg, t)
        }

    }
