/*
 * Base okio Source that passes x0, r and close straight to delegate, so subclasses override only
 * the calls they change.
 */
package unnamed

import java.io.IOException
import okio.Buffer
import okio.Source

abstract class ForwardingSource(
        val delegate: Source
) : Source {

    @Throws(IOException::class)
    override fun x0(sink: Buffer, byteCount: Long): Long {
        return delegate.x0(sink, byteCount)
    }

    override fun r(): s4h = delegate.r()

    @Throws(IOException::class)
    override fun close() {
        delegate.close()
    }

    /**
     * Shows the subclass name and the wrapped delegate.
     */
    override fun toString(): String {
        return "${javaClass.simpleName}($delegate)"
    }
}
