package unnamed

import java.nio.ByteBuffer

/** Hex text for bytes and back, and the bytes held in a buffer. */
object HexUtils {
    private const val DIGITS = "0123456789ABCDEF"

    /** Two upper-case hex digits per byte, e.g. [0x0A, 0xFF] gives "0AFF". */
    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val text = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val value = b.toInt() and 0xFF
            text.append(DIGITS[value shr 4]).append(DIGITS[value and 0x0F])
        }
        return text.toString()
    }

    @JvmStatic
    fun toHexString(bytes: ByteArray): String = toHex(bytes)

    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String = toHex(bytes)

    /** Reads hex text of either case; an odd length or a non-hex character throws IllegalArgumentException. */
    @JvmStatic
    fun fromHex(hex: String): ByteArray {
        require(hex.length % 2 == 0) { "Hex text must have an even length: $hex" }
        return ByteArray(hex.length / 2) { i ->
            val high = Character.digit(hex[2 * i], 16)
            val low = Character.digit(hex[2 * i + 1], 16)
            require(high >= 0 && low >= 0) { "Not hex text: $hex" }
            ((high shl 4) or low).toByte()
        }
    }

    @JvmStatic
    fun hexToBytes(hex: String): ByteArray = fromHex(hex)

    /** The bytes from the buffer's start to its limit; the buffer's own position is left as it was. */
    @JvmStatic
    fun toBytes(buffer: ByteBuffer): ByteArray {
        val view = buffer.duplicate()
        view.rewind()
        return ByteArray(view.remaining()).also { view.get(it) }
    }
}

/** The same hex and buffer helpers under the names some callers use. */
object HexEncoding {
    @JvmStatic
    fun encode(bytes: ByteArray): String = HexUtils.toHex(bytes)

    @JvmStatic
    fun decode(hex: String): ByteArray = HexUtils.fromHex(hex)

    @JvmStatic
    fun readBytes(buffer: ByteBuffer): ByteArray = HexUtils.toBytes(buffer)
}
