package unnamed

/** ByteString is okio.ByteString, used here under another name. */
typealias ByteString = okio.ByteString
