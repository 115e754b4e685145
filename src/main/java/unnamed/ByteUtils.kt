package unnamed

import okio.ByteString

/**
 * Utility class for byte array operations.
 * Provides methods for byte order reversal, hex conversion and byte range checking.
 */
object ByteUtils {
    val NULL_INSTANCE = okio.Buffer.UnsafeCursor()
    val SENTINEL = -1234567890
    
    /**
     * No bounds checks: indexes past either array throw; a byteCount of zero returns true.
     */
    fun rangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
        for (i in 0.until(byteCount)) {
            if (a[aOffset + i] != b[bOffset + i]) return false
        }
        return true
    }
    
    /**
     * Example: size=10, offset=4, byteCount=7 throws because 10-4 < 7.
     */
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        // (offset or byteCount) is negative when either one is, and subtracting avoids overflow in
        // offset+byteCount.
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
    
    fun resolveSizeOf(byteString: ByteString, position: Int): Int {
        // SENTINEL stands for the whole byte string.
        return if (position == SENTINEL) byteString.size else position
    }
    
    fun resolveArraySize(array: ByteArray, sizeParam: Int): Int {
        return if (sizeParam == SENTINEL) array.size else sizeParam
    }

    /**
     * Reverses the order of bytes in an integer.
     *
     * @param intVal The integer to reverse
     * @return The integer with bytes in reverse order
     */
    fun reverseBytesInt(intVal: Int): Int {
        // Example: 0x11223344 becomes 0x44332211; ushr stops sign bits from filling the top.
        return intVal shl 24 or (intVal and 0xff00 shl 8) or (intVal and 0xff0000 ushr 8) or (intVal and -0x1000000 ushr 24)
    }

    /**
     * Reverses the order of bytes in a long integer.
     *
     * @param longVal The long integer to reverse
     * @return The long integer with bytes in reverse order
     */
    fun reverseBytesLong(longVal: Long): Long {
        // Example: 0x0102030405060708 becomes 0x0807060504030201.
        return longVal shl 56 or (longVal and 0xff00L shl 40) or (longVal and 0xff0000L shl 24) or (longVal and 0xff000000L shl 8) or (longVal and 0xff00000000L ushr 8) or (longVal and 0xff0000000000L ushr 24) or (longVal and 0xff000000000000L ushr 40) or (longVal and -0x100000000000000L ushr 56)
    }

    /**
     * Reverses the order of bytes in a short integer.
     *
     * @param shortVal The short integer to reverse
     * @return The short integer with bytes in reverse order
     */
    fun reverseBytesShort(shortVal: Short): Short {
        // Example: 0x1234 becomes 0x3412; toShort drops the sign-extended upper bits.
        return (shortVal.toInt() shl 8 or ((shortVal.toInt() and 0xff00) ushr 8)).toShort()
    }

    fun byteToHex(b: Byte): String {
        val data = CharArray(2)
        // Masking after shr discards sign extension; byte 0x3c picks digits 3 and 12.
        data[0] = HEX_DIGITS[b.toInt() shr 4 and 0x0f]
        data[1] = HEX_DIGITS[b.toInt() and 0x0f]
        return data.concatToString()
    }

    fun intToHex(i: Int): String {
        // Zero is handled first, because stripping every '0' would leave an empty string.
        if (i == 0) return "0"

        val data = CharArray(8)
        data[0] = HEX_DIGITS[i shr 28 and 0x0f]
        data[1] = HEX_DIGITS[i shr 24 and 0x0f]
        data[2] = HEX_DIGITS[i shr 20 and 0x0f]
        data[3] = HEX_DIGITS[i shr 16 and 0x0f]
        data[4] = HEX_DIGITS[i shr 12 and 0x0f]
        data[5] = HEX_DIGITS[i shr 8 and 0x0f]
        data[6] = HEX_DIGITS[i shr 4 and 0x0f]
        data[7] = HEX_DIGITS[i and 0x0f]

        var pos = 0
        // Leading zeros are skipped, so 0x00ab gives two digits, not eight.
        while (pos < data.size && data[pos] == '0') pos++

        return data.concatToString(pos)
    }

    }
