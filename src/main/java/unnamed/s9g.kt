package unnamed

/** An Okio sink of bytes. */
typealias s9g = okio.Sink
