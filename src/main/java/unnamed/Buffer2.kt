package unnamed

/** Buffer2 is okio.Buffer, used here under another name. */
typealias Buffer2 = okio.Buffer
