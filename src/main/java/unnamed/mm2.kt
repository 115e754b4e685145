package unnamed

/** Whether a Coil cache is read or written. */
typealias mm2 = coil.request.CachePolicy
