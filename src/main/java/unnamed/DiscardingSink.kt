/*
 * An okio Sink that throws away everything written to it; flush and close do nothing.
 */
package unnamed

import java.io.EOFException
import okio.Buffer
import okio.Sink

class DiscardingSink : Sink {
    @Throws(EOFException::class)
    override fun Q0(source: Buffer, byteCount: Long) {
        // Fails with EOFException when the buffer holds fewer than byteCount bytes.
        source.skip(byteCount)
    }

    override fun flush() {
        // Function intentionally blank
    }

    override fun r(): s4h {
        return s4h.e
    }

    override fun close() {
        // Function intentionally blank
    }
}
