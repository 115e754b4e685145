package unnamed

/** An Okio source of bytes. */
typealias aig = okio.Source
