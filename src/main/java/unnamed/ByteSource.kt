/*
 * Contract for a closeable source that reads bytes into a Buffer and exposes a timeout.
 */
package unnamed

import java.io.Closeable
import okio.Timeout
import java.io.IOException

interface ByteSource : Closeable {
    @Throws(IOException::class)
    fun read(sink: Buffer, byteCount: Long): Long

    fun timeout(): Timeout

    @Throws(IOException::class)
    override fun close()
}
