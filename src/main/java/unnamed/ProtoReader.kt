/*
 * Reads protobuf wire data from a byte array by forwarding each call to a CodedReader built over
 * the whole array. Nested messages use the usual pairing: pushLimit returns the previous limit,
 * which must be handed back to popLimit once the sub-message has been read.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import java.io.IOException

class ProtoReader(
    private val bytes: ByteArray,
    private val impl: CodedReader = CodedReader.newInstance(bytes, 0, bytes.size),
) {

    @Throws(zzbbk::class)
    fun checkLastTagWas(value: Int) {
        impl.checkLastTagWas(value)
    }

    @Throws(zzbbk::class)
    fun pushLimit(byteLimit: Int): Int {
        return impl.pushLimit(byteLimit)
    }

    fun popLimit(oldLimit: Int) {
        impl.popLimit(oldLimit)
    }

    fun getBytesUntilLimit(): Int {
        return impl.getBytesUntilLimit()
    }

    @Throws(IOException::class)
    fun readTag(): Int {
        return impl.readTag()
    }

    @Throws(IOException::class)
    fun readFloat(): Float {
        return impl.readFloat()
    }

    @Throws(IOException::class)
    fun readDouble(): Double {
        return impl.readDouble()
    }

    @Throws(IOException::class)
    fun readInt64(): Long {
        return impl.readInt64()
    }

    @Throws(IOException::class)
    fun readInt32(): Int {
        return impl.readInt32()
    }

    @Throws(IOException::class)
    fun readBool(): Boolean {
        return impl.readBool()
    }

    @Throws(IOException::class)
    fun readString(): String {
        return impl.readString()
    }

    @Throws(IOException::class)
    fun readBytes(): ByteArray {
        return impl.readByteArray()
    }

    @Throws(IOException::class)
    fun readUInt64(): ULong {
        // The signed 64-bit value is reinterpreted as unsigned, so -1 becomes
        // 18446744073709551615.
        return impl.readUInt64().toULong()
    }

    companion object {
        /**
         * Builds a reader over the entire array, from offset 0 to bytes.size.
         */
        fun create(bytes: ByteArray): ProtoReader {
            return ProtoReader(bytes = bytes)
        }
    }
}
