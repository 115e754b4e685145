package unnamed

/** The logger factory that the classes take their loggers from ([LoggerFactory3], over SLF4J). */
typealias tya = LoggerFactory3
