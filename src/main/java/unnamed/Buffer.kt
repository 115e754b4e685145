package unnamed

/** Buffer is okio.Buffer, used here under another name. */
typealias Buffer = okio.Buffer
