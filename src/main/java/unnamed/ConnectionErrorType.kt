package unnamed

/** The callers' second name for [ConnectionFailureType]. */
typealias ConnectionErrorType = ConnectionFailureType
