/*
 * Version made of a variable list of integers, with a fixed 1.0.7 instance and a reader that
 * decodes one from a stream.
 */
package unnamed

import java.io.DataInputStream
import java.io.InputStream

class ProtocolVersion2(vararg numbers: Int) : by1(*numbers) {
    fun isAtLeastInstance(): Boolean = f(INSTANCE)

    companion object {
        val INSTANCE = ProtocolVersion2(1, 0, 7)

        val empty = ProtocolVersion2()

        // Reads a big-endian int count, then that many ints; a count of zero or less gives an
        // empty version.
        fun read(stream: InputStream): ProtocolVersion2 {
            val input = DataInputStream(stream)
            val count = input.readInt()
            return ProtocolVersion2(*(1..count).map { input.readInt() }.toIntArray())
        }
    }
}
