package unnamed

import org.slf4j.LoggerFactory

/**
 * Makes the [AppLogger] of a class or a logger name, backed by the SLF4J logger of that name.
 */
object AppLoggerFactory {

    @JvmStatic
    fun getLogger(clazz: Class<*>): AppLogger = AppLogger(LoggerFactory.getLogger(clazz))

    @JvmStatic
    fun getLogger(name: String): AppLogger = AppLogger(LoggerFactory.getLogger(name))
}
