package unnamed

/** The app's SLF4J logger factory (LoggerProvider) under the name the hub settings use (Logging.forClass). */
typealias Logging = LoggerProvider
