package unnamed

object LoggerFactory2 : LoggerFactory{
    /**
     * The tag picks the base logger, and logLevel is applied by wrapping it.
     */
    override fun createLogger(tag: String, logLevel: Int): Logger3 {
        val baseLogger: iya = tya.l(tag)
        return LeveledLogger(baseLogger, logLevel)
    }
}
