package unnamed

/** BufferedSink is okio.BufferedSink, used here under another name. */
typealias BufferedSink = okio.BufferedSink
