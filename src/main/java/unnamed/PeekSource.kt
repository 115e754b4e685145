package unnamed

import okio.Buffer

internal class PeekSource(
  private val upstream: BufferedSource,
) : ByteSource {
  private val buffer = upstream.getBuffer()
  private var closed: Boolean = false
  private var expectedSegment: Segment? = buffer.head
  private var expectedPos: Int = buffer.head?.pos ?: -1
  private var pos: Long = 0L

  override fun read(sink: Buffer, byteCount: Long): Long {
    require(byteCount >= 0) { "byteCount < 0: $byteCount" }
    check(!closed) { "closed" }

    // Source becomes invalid if there is an expected Segment and it and the expected position
    // do not match the current head and head position of the upstream buffer
    check(
      expectedSegment == null ||
        (expectedSegment === buffer.head && expectedPos == buffer.head!!.pos),
    ) { "Peek source is invalid because upstream source was used" }

    if (byteCount == 0L) return 0L
    // Requires at least one byte past the peek position to be buffered; if upstream cannot supply
    // it, the peek is at end and returns -1.
    if (!upstream.request(pos + 1L)) return -1L

    // If the buffer was empty at construction, capture the head now so later upstream reads are
    // still detected.
    if (expectedSegment == null && buffer.head != null) {
      expectedSegment = buffer.head
      expectedPos = buffer.head!!.pos
    }

    val toCopy = minOf(byteCount, buffer.size - pos)
    buffer.copyTo(sink, pos, toCopy)

    pos += toCopy
    return toCopy
  }

  override fun timeout(): Timeout = upstream.timeout()

  override fun close() {
    closed = true
  }
}
