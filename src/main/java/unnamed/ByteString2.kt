package unnamed

/** ByteString2 is okio.ByteString, used here under another name. */
typealias ByteString2 = okio.ByteString
