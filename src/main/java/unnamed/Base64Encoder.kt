/*
 * Encodes a byte array as Base64 text using a 64-symbol alphabet the caller picks. Each full
 * 3-byte group becomes 4 symbols in the loop, and a trailing 1 or 2 bytes are padded out with '='.
 */
package unnamed

@JvmField
val STANDARD_ALPHABET: ByteArray =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeToByteArray()

@JvmField
val URL_SAFE_ALPHABET: ByteArray =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeToByteArray()

fun ByteArray.encode(map: ByteArray = STANDARD_ALPHABET): String {
    // Rounds up to whole 4-symbol groups, e.g. 5 bytes give (7 / 3) * 4 = 8.
    val outSize = ((size + 2) / 3) * 4
    val out = ByteArray(outSize)
    val end = size - size % 3
    var i = 0
    var j = 0
    while (i < end) {
        val x = this[i++].toInt()
        val y = this[i++].toInt()
        val z = this[i++].toInt()
        // Infix calls bind left to right, so this is (x and 0xff) shr 2, which clears the sign
        // bits of negative bytes first.
        val b0 = x and 0xff shr 2
        val b1 = (x and 3) shl 4 or (y and 0xff shr 4)
        val b2 = (y and 0xf) shl 2 or (z and 0xff shr 6)
        val b3 = z and 0x3f
        out[j++] = map[b0]
        out[j++] = map[b1]
        out[j++] = map[b2]
        out[j++] = map[b3]
    }
    when (val remaining = size - end) {
        1 -> {
            val x = this[i].toInt()
            val b0 = x and 0xff shr 2
            val b1 = (x and 3) shl 4
            out[j++] = map[b0]
            out[j++] = map[b1]
            out[j++] = '='.code.toByte()
            out[j++] = '='.code.toByte()
        }
        2 -> {
            val x = this[i++].toInt()
            val y = this[i].toInt()
            val b0 = x and 0xff shr 2
            val b1 = (x and 3) shl 4 or (y and 0xff shr 4)
            val b2 = (y and 0xf) shl 2
            out[j++] = map[b0]
            out[j++] = map[b1]
            out[j++] = map[b2]
            out[j] = '='.code.toByte()
        }
    }
    return out.decodeToString()
}
