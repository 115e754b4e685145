package unnamed

/** The app's SLF4J logger factory (LoggerFactory3) under the name the hub settings use (Logging.forClass). */
typealias Logging = LoggerFactory3
