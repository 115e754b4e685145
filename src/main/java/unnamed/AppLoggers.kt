package unnamed

/** The callers' second name for [AppLoggerFactory]. */
typealias AppLoggers = AppLoggerFactory
