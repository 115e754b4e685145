package unnamed

/**
 * This logger with a minimum level of its own, such as a component's trace switch
 * (DeveloperSettings.logLevel: VERBOSE while device connections are traced): an Android logger
 * (AugustLogging's default) of the same tag at [logLevel]; any other logger is kept as it is.
 */
fun Logger.scoped(logLevel: Int): Logger = if (this is AndroidLogger) AndroidLogger(tag, logLevel) else this
