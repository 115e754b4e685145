package unnamed

import android.util.Log

object AugustLogging {

    /**
     * Volatile so the unlocked fast path in getLogger sees a factory published under the lock.
     */
    @Volatile
    private var loggerFactory: LoggerFactory? = null

    private var tagPrefix: String? = null

    private var logLevel = 0

    /**
     * Function to get a new logger instance with TAG used during logging.
     * Initializes logging with defaults if it has not been initialized yet.
     */
    fun getLogger(tag: String, withTagPrefix: Boolean = true): Logger {
        // The field is read once into a local. Only a null value takes the lock and re-checks it,
        // so initialization runs once.
        var factory = loggerFactory
        if (factory == null) {
            synchronized(this) {
                factory = loggerFactory
                if (factory == null) {
                    Log.i("tallevo.AugustLogging", "AugustLogging has not been initialized prior to its first usage. " +
                            "Initializing it with defaults...")
                    // The lock is reentrant, so this nested synchronized call succeeds. Its check
                    // passes because the factory is still null.
                    initializeWithPrefix()
                    factory = checkNotNull(loggerFactory) { "loggerFactory is null" }
                }
            }
        }
        return if (withTagPrefix) {
            factory!!.createLogger(tagPrefix + tag, logLevel)
        } else {
            factory!!.createLogger(tag, logLevel)
        }
    }

    /**
     * Function to be called during program initialization to set the minimum log level, the logger
     * factory and the tag prefix. This may only be called once.
     */
    @JvmStatic
    @JvmOverloads
    fun initializeWithPrefix(
        logLevel: Int = Log.INFO,
        loggerFactory: LoggerFactory = DefaultLoggerFactory,
        tagPrefix: String = "tallevo."
    ) {
        synchronized(this) {
            // A second call throws IllegalStateException. This includes a call made after
            // getLogger has already initialized with defaults.
            check(this.loggerFactory == null) {
                "AugustLogging has already been initialized"
            }
            this.loggerFactory = loggerFactory
            this.tagPrefix = tagPrefix
            this.logLevel = logLevel
        }
    }
}
