/*
 * Declares how to build a Logger from a tag and a numeric log level.
 */
package unnamed

interface LoggerFactory {
    fun createLogger(
        tag: String,
        logLevel: Int
    ): Logger
}
