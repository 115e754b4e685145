package unnamed

// The logger facades that the code names in several ways, joined to the one that does the work.
typealias LoggerProvider = LoggerFactory3
typealias LogProvider = LoggerFactory3
typealias LogFactory = LoggerFactory3
typealias Loggers = LoggerFactory3
typealias LunaLogging = LoggerFactory3
typealias LoggerRegistry = AugustLogging
