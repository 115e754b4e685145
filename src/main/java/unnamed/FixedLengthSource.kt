/*
 * Wraps a delegate source so that exactly size bytes pass through it: x0 keeps bytesRead across
 * calls, caps each request to the bytes left when truncate is set, and throws IOException on an
 * early end or an overshoot, trimming the surplus from the sink first.
 */
package unnamed

import java.io.IOException
import okio.Buffer

/** A source that takes only the expected number of bytes from a delegate. */
class FixedLengthSource(
  delegate: ByteSource,
  private val size: Long,
  private val truncate: Boolean,
) : lk7(delegate) {
  var bytesRead = 0L

  private fun truncateBuffer(sink: Buffer, newSize: Long) {
    val truncateBuffer = Buffer()
    truncateBuffer.K0(sink)
    sink.Q0(truncateBuffer, newSize)
    truncateBuffer.clear()
  }

  override fun x0(sink: Buffer, byteCount: Long): Long {
    var internalByteCount = byteCount
    if (bytesRead > size) {
      internalByteCount = 0
    } else if (truncate) {
      val remaining = size - bytesRead
      if (remaining == 0L) return -1

      internalByteCount = minOf(byteCount, remaining)
    }

    val read = super.x0(sink, internalByteCount)
    if (read != -1L) bytesRead += read

    // For example, with size 10, bytesRead 8 and a read of 5, bytesRead becomes 13, the sink is
    // cut by 3 bytes, and then the call throws.
    if ((bytesRead < size && read == -1L) || bytesRead > size) {
      if (read > 0) {
        if (bytesRead > size) {
          truncateBuffer(sink, sink.size - (bytesRead - size))
        }
      }
      throw IOException("expected $size bytes but got $bytesRead")
    }

    return read
  }
}
