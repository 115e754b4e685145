/*
 * Declares a buffered byte reader that is also a ByteSource and a java.nio ReadableByteChannel, so
 * one object can be read through this interface, as a channel, or through the InputStream that
 * inputStream() returns. Reads return okio ByteString, ByteArray, String or fixed-width numbers,
 * with Le-suffixed variants beside the plain ones, and byte counts are passed as Long. The
 * interface holds no state of its own: peek() hands back another BufferedSource, and both buffer()
 * and the buffer property expose an okio Buffer.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset
import okio.Buffer
import okio.ByteString

interface BufferedSource: ByteSource, ReadableByteChannel
{
    // Marked @ObsoleteApi and typed the same as the buffer property below, so callers can switch
    // to the property and get the same Buffer type without the obsolete marker.
    @ObsoleteApi
    fun buffer(): Buffer

    val buffer: Buffer

    // @Throws only affects Java callers, who see IOException as a checked exception, while Kotlin
    // callers are not made to catch it; the four members buffer(), buffer, peek() and
    // inputStream() carry no such declaration.
    @Throws(IOException::class)
    fun readAllByteString(): ByteString

    @Throws(IOException::class)
    fun readString(charset: Charset): String

    @Throws(IOException::class)
    fun readByte(): Byte

    @Throws(IOException::class)
    fun readByteArray(byteCount: Long): ByteArray

    @Throws(IOException::class)
    fun readByteString(byteCount: Long): ByteString

    @Throws(IOException::class)
    fun readByteArray(): ByteArray

    fun peek(): BufferedSource

    /**
     * @return the index of the selected option in [options].
     */
    @Throws(IOException::class)
    fun select(options: SelectOptions): Int

    @Throws(IOException::class)
    fun readIntLe(): Int

    @Throws(IOException::class)
    fun readInt(): Int

    @Throws(IOException::class)
    fun readLongLe(): Long

    @Throws(IOException::class)
    fun readLong(): Long

    @Throws(IOException::class)
    fun request(byteCount: Long): Boolean

    @Throws(IOException::class)
    fun readUtf8Line(): String

    @Throws(IOException::class)
    fun readShortLe(): Short

    @Throws(IOException::class)
    fun readShort(): Short

    @Throws(IOException::class)
    fun skip(byteCount: Long)

    @Throws(IOException::class)
    fun readUtf8LineStrict(limit: Long): String

    @Throws(IOException::class)
    fun readUtf8(): String

    @Throws(IOException::class)
    fun readUtf8String(byteCount: Long): String

    @Throws(IOException::class)
    fun readAll(sink: ByteSink): Long

    @Throws(IOException::class)
    fun exhausted(): Boolean

    @Throws(IOException::class)
    fun require(byteCount: Long)

    fun inputStream(): InputStream

    // This has the same signature as indexOf below. Both take a ByteString and return a Long
    // index.
    @Throws(IOException::class)
    fun indexOfBytes(bytes: ByteString): Long

    @Throws(IOException::class)
    fun indexOf(targetBytes: ByteString): Long

    @Throws(IOException::class)
    fun rangeEquals(offset: Long, byteString: ByteString): Boolean
}
