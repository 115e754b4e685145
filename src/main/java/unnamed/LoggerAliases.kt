package unnamed

// The logger facades that the code names in several ways, joined to the one that does the work.
typealias LogProvider = LoggerProvider
typealias LogFactory = LoggerProvider
typealias Loggers = LoggerProvider
typealias LunaLogging = LoggerProvider
typealias LoggerRegistry = AugustLogging
