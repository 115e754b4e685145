/*
 * Wraps a platform logger at one fixed level, passing messages and tag items through.
 */
package unnamed

internal class AutomationLogger(
  val logger: Logger,
  val logLevel: LogLevel,
) {

  fun log(message: String, vararg items: Any) {
    logger.platformLogger.log(
      level = logLevel,
      message = message,
      tags = *items,
    )
  }
}
