/*
 * Wraps a byte array in a ByteBuffer that shares its storage, ignoring options.
 */
package unnamed

import java.nio.ByteBuffer

class ByteArrayToByteBufferMapper : p8b<ByteArray, ByteBuffer> {
    override fun a(data: ByteArray, options: b0d): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}
