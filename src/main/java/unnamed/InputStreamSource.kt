/*
 * Adapts an InputStream to ByteSource: each read checks the timeout, then copies straight into the
 * sink's tail segment, at most the room left in it.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

/**
 * A [ByteSource] that reads from an [InputStream].
 */
public open class InputStreamSource(
    private val input: InputStream,
    override val timeout: Timeout
) : ByteSource {
    override fun toString() = "source($input)"

    override fun read(sink: Buffer, byteCount: Long): Long {
        // Zero returns before the negative check, so no segment is claimed.
        if (byteCount == 0L) return 0L
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }

        return try {
            timeout.throwIfReached()
            var tail = sink.writableSegment(1)
            // Caps the copy at the tail's free space; e.g. limit 8000 and byteCount 500 allows 192
            // bytes.
            val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                // At end of stream, a tail that received no bytes is unlinked and recycled, so the
                // sink keeps no empty segment.
                if (tail.pos == tail.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1
            }
            tail.limit += bytesRead
            sink.setSize(sink.size() + bytesRead)
            bytesRead.toLong()
        } catch (e: AssertionError) {
            if (e.isIoError()) throw IOException(e)
            throw e
        }
    }

    override fun close() = input.close()
}
