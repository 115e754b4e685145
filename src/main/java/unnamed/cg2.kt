package unnamed

/** An Okio buffer. */
typealias cg2 = okio.Buffer
