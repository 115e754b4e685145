package unnamed

// The same error-code mapping as ErrorCodeMapper, under the other name its callers use.
internal typealias DefaultErrorCodeMapper = ErrorCodeMapper
