package unnamed

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker
import org.slf4j.event.Level
import org.slf4j.helpers.LegacyAbstractLogger

/**
 * Hands out [Logger4]s. Each one passes its calls to SLF4J's logger of the same name, so they go
 * wherever the app's logging is configured; k, i, forClass and logger are getLogger by class, l, j
 * and create getLogger by name.
 */
object LoggerProvider {

    @JvmStatic
    fun getLogger(name: String?): Logger4 = logger2(name)

    internal fun logger2(name: String?): Logger2 = Slf4jLogger4(LoggerFactory.getLogger(name))

    @JvmStatic
    fun getLogger(clazz: Class<*>): Logger4 = getLogger(clazz.name)

    @JvmStatic
    fun k(clazz: Class<*>): Logger4 = getLogger(clazz)

    @JvmStatic
    fun l(name: String): Logger4 = getLogger(name)

    @JvmStatic
    fun j(name: String): Logger4 = getLogger(name)

    @JvmStatic
    fun i(clazz: Class<*>): Logger4 = getLogger(clazz)

    @JvmStatic
    fun forClass(clazz: Class<*>): Logger4 = getLogger(clazz)

    @JvmStatic
    fun logger(clazz: Class<*>): Logger4 = getLogger(clazz)

    @JvmStatic
    fun create(name: String): Logger4 = getLogger(name)

    private class Slf4jLogger4(private val delegate: Logger) : LegacyAbstractLogger(), Logger2 {
        init {
            name = delegate.name
        }

        override fun isTraceEnabled() = delegate.isTraceEnabled
        override fun isDebugEnabled() = delegate.isDebugEnabled
        override fun isInfoEnabled() = delegate.isInfoEnabled
        override fun isWarnEnabled() = delegate.isWarnEnabled
        override fun isErrorEnabled() = delegate.isErrorEnabled

        override fun getFullyQualifiedCallerName(): String? = null

        override fun handleNormalizedLoggingCall(
            level: Level,
            marker: Marker?,
            messagePattern: String?,
            arguments: Array<out Any?>?,
            throwable: Throwable?
        ) {
            var builder = delegate.atLevel(level)
            if (marker != null) builder = builder.addMarker(marker)
            arguments?.forEach { builder = builder.addArgument(it) }
            if (throwable != null) builder = builder.setCause(throwable)
            builder.log(messagePattern)
        }
    }
}

/** The same loggers, typed as [Logger2] for the callers that name them so. */
object LoggerFactory4 {

    @JvmStatic
    fun getLogger(name: String): Logger2 = LoggerProvider.logger2(name)

    @JvmStatic
    fun getLogger(clazz: Class<*>): Logger2 = getLogger(clazz.name)
}
