package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import okio.Buffer

/**
 * A source that uses [Inflater] to decompress data read from another source.
 */
class InflaterSource internal constructor(
    private val source: BufferedSource,
    private val inflater: Inflater,
) : ByteSource {
    private var closed: Boolean = false
    /**
     * Bytes of the source's head segment handed to the inflater but not yet skipped from the
     * source.
     */
    private var bytesPending: Int = 0

    constructor(source: ByteSource, inflater: Inflater) : this(source.buffer(), inflater)

    @Throws(EOFException::class, IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        // One inflate call may consume input without producing output, so retry until output,
        // stream end or source exhaustion.
        while (true) {
            val bytesInflated = readInflated(sink, byteCount)
            if (bytesInflated > 0) return bytesInflated
            // End of stream when the deflate data is complete or a preset dictionary is required.
            if (inflater.finished() || inflater.needsDictionary()) return -1L
            // The inflater still wants input but the source has none, so the data is truncated.
            if (source.exhausted()) throw EOFException("source exhausted prematurely")
        }
    }

    /**
     * Inflates bytes from this source to [sink]. If necessary, this will first
     * hand bytes from the upstream source to the inflater.
     */
    @Throws(IOException::class)
    fun readInflated(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }

        if (byteCount == 0L) return 0L

        try {
            val tail = sink.writableSegment(1)

            // Caps the request at the free space in an 8192-byte tail segment; limit 8000 and
            // byteCount 1000 give 192.
            val toRead = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            // The exhaustion result is ignored here; read() checks the source itself.
            refillInput()
            val bytesInflated = inflater.inflate(tail.data, tail.limit, toRead)
            // Must follow inflate so the source skips exactly what the inflater consumed.
            releaseConsumedBytes()

            if (bytesInflated > 0) {
                tail.limit += bytesInflated
                sink.size += bytesInflated.toLong()
                return bytesInflated.toLong()
            }
            // An empty tail segment was allocated only for this call, so it is unlinked and
            // returned to the pool.
            if (tail.pos == tail.limit) {
                // We allocated a tail segment, but didn't end up needing it. Recycle!
                sink.head = tail.pop()
                SegmentPool.recycle(tail)
            }

            return 0L
        } catch (e: DataFormatException) {
            // Corrupt compressed data surfaces as an IOException.
            throw IOException(e)
        }
    }

    /**
     * Sets the inflater's next chunk of input to consume from the upstream source or returns
     * `true` if the upstream source is exhausted.
     */
    @Throws(IOException::class)
    private fun refillInput(): Boolean {
        // A new segment is handed over only after the inflater has used up the previous input.
        if (!inflater.needsInput()) return false
        if (source.exhausted()) return true

        // There's bytes ready to be inflated in the source. Assign them to the inflater.
        val segment = source.buffer.head!!
        bytesPending = segment.limit - segment.pos
        inflater.setInput(segment.data, segment.pos, bytesPending)
        return false
    }

    @Throws(IOException::class)
    override fun close() {
        // A repeated close is a no-op, so the inflater is ended only once.
        if (closed) return
        inflater.end()
        closed = true
        source.close()
    }

    @Throws(IOException::class)
    private fun releaseConsumedBytes() {
        if (bytesPending == 0) return
        // With 100 pending and 30 still in the inflater, 70 are skipped and 30 stay pending.
        val toRelease = bytesPending - inflater.remaining
        bytesPending -= toRelease
        source.skip(toRelease.toLong())
    }

    override fun timeout(): Timeout = source.timeout()
}
