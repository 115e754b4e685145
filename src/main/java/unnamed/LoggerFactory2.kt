/*
 * Creates loggers by wrapping the provider's tagged logger in a LeveledLogger with the requested
 * level.
 */
package unnamed

object LoggerFactory2 : LoggerFactory{
    override fun createLogger(tag: String, logLevel: Int): Logger {
        val baseLogger: Logger4 = LoggerProvider.l(tag)
        return LeveledLogger(baseLogger, logLevel)
    }
}
