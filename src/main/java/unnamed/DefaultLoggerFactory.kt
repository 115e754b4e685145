/*
 * Singleton factory that creates a new AndroidLogger for each tag and level.
 */
package unnamed

object DefaultLoggerFactory : LoggerFactory {

  override fun createLogger(tag: String, logLevel: Int): Logger {
    return AndroidLogger(tag, logLevel)
  }
}
