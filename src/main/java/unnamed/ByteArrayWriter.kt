/*
 * Accumulates written byte arrays in an in-memory buffer that can be cleared and read back as
 * bytes or text.
 */
package unnamed

import androidx.annotation.NonNull
import java.io.ByteArrayOutputStream

class ByteArrayWriter {
    val buffer = ByteArrayOutputStream()

    fun reset() {
        buffer.reset()
    }

    fun toBytes(): ByteArray {
        return buffer.toByteArray()
    }

    fun write(@NonNull byteArray: ByteArray) {
        buffer.write(byteArray)
    }

    /**
     * Decodes the buffered bytes with the platform default charset.
     */
    override fun toString(): String {
        return buffer.toString()
    }
}
