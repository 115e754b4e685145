package unnamed

/** The logger factory that the classes take their loggers from. */
typealias tya = org.slf4j.LoggerFactory
