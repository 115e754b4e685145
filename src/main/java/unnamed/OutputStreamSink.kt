/*
 * Adapts an OutputStream to ByteSink: write moves bytes from a Buffer into the stream one head
 * segment at a time, checking the timeout before each chunk; flush and close delegate to the
 * stream.
 */
package unnamed

import java.io.OutputStream
import okio.Buffer

class OutputStreamSink(
    @JvmField val out: OutputStream,
    @JvmField val timeout: Timeout
) : ByteSink {

    override fun write(source: Buffer, byteCount: Long) {
        var byteCount = byteCount
        checkOffsetAndCount(source.size(), 0L, byteCount)
        while (byteCount > 0) {
            timeout.throwIfReached()
            val s = source.head!!
            // One chunk per segment: byteCount 10000 with 8192 readable bytes copies 8192, then
            // loops for the rest.
            val toCopy = minOf(byteCount, (s.limit - s.pos).toLong()).toInt()
            out.write(s.data, s.pos, toCopy)
            s.pos += toCopy
            byteCount -= toCopy
            source.setSize(source.size() - toCopy)
            // Drained segments are unlinked from the buffer and returned to the pool.
            if (s.pos == s.limit) {
                source.head = s.pop()
                SegmentPool.recycle(s)
            }
        }
    }

    override fun flush() = out.flush()

    override fun close() = out.close()

    override fun timeout(): Timeout = timeout

    override fun toString(): String = "sink($out)"
}
