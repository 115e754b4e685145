package unnamed

/** The callers' second name for [AppLoggerFactory]. */
typealias AppLogging = AppLoggerFactory
