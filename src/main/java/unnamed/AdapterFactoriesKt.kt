package unnamed

/** Returns a new [DiscardingSink]. */
fun createDefault(): ByteSink {
    // Each call returns a fresh sink; no instance is shared between callers.
    return DiscardingSink()
}

/** Creates a new [BufferedByteSink] backed by this byte sink. */
fun ByteSink.bufferedSink(): BufferedByteSink = BufferedByteSinkImpl(this)

/** Creates a new [BufferedByteSource] for this byte source. */
fun ByteSource.bufferedSource(): BufferedByteSource = BufferedByteSourceImpl(this)
