/*
 * Helpers for checking UTF-8 text and for hex digits. utf8PrefixCharCount walks UTF-8 bytes one
 * code point at a time, decoding sequences of one to four bytes. It stops with -1 at the first
 * malformed sequence or rejected control character before the limit, and utf8CharCount just
 * delegates to it. parseHexDigit and the lowercase hexDigits table convert between characters and
 * values 0 to 15, with hexDigitValue and getHexDigits as aliases. writeTo hands a byte range of a
 * ByteString to an OutputBuffer.
 */
package unnamed

import okio.ByteString

/**
 * Indexed by a value from 0 to 15; indexes 10 to 15 hold lowercase letters.
 */
@JvmField
internal val hexDigits: CharArray = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
    'a', 'b', 'c', 'd', 'e', 'f'
)

/**
 * Gives the same result as utf8PrefixCharCount for the same arguments.
 */
internal fun utf8CharCount(bytes: ByteArray, codePointCount: Int): Int {
    return utf8PrefixCharCount(bytes, codePointCount)
}

/**
 * Gives the same result as parseHexDigit, including the exception for characters outside 0-9, a-f
 * and A-F.
 */
internal fun hexDigitValue(c: Char): Int {
    return parseHexDigit(c)
}

/**
 * Counts the UTF-16 chars needed for the first [codePointCount] code points of the UTF-8 bytes [s].
 * Returns -1 if a malformed sequence or a control character is met before that many code points.
 */
internal fun utf8PrefixCharCount(s: ByteArray, codePointCount: Int): Int {
    val length = s.size
    // i walks the bytes, codePointIndex counts the code points consumed, and charCount sums the
    // UTF-16 chars they need.
    var i = 0
    var charCount = 0
    var codePointIndex = 0
    while (i < length) {
        val b0 = s[i].toInt()
        // Kotlin bytes are signed, so a non-negative value is an ASCII byte, and every other
        // branch starts from a negative lead byte.
        if (b0 >= 0) {
            // A run of single-byte characters.
            if (codePointIndex == codePointCount) {
                return charCount
            }
            codePointIndex++
            if (b0 != 10 && b0 != 13 && (b0 in 0 until 32 || b0 in 127 until 160) || b0 == 65533) {
                return -1
            }
            charCount += if (b0 < 65536) 1 else 2
            i++
            while (i < length && s[i] >= 0) {
                // Consumes the rest of an ASCII run without going back through the lead-byte
                // dispatch; the limit and control checks still apply to each byte.
                val b1 = s[i].toInt()
                i++
                if (codePointIndex == codePointCount) {
                    return charCount
                }
                codePointIndex++
                if (b1 != 10 && b1 != 13 && (b1 in 0 until 32 || b1 in 127 until 160) || b1 == 65533) {
                    return -1
                }
                charCount += if (b1 < 65536) 1 else 2
            }
            // The run ended at a non-ASCII byte or at the end of input, so the loop dispatches
            // again on the new lead byte.
            continue
        }

        // An arithmetic shift keeps the sign, so -2 means the top bits are 110; lead bytes 1110
        // and 11110 are tested the same way with shifts of 4 and 3.
        if (b0 shr 5 == -2) {
            // Two-byte sequence.
            if (length <= i + 1) {
                // A sequence cut short by the end of input is an error only if more code points
                // are still wanted; otherwise the count so far is returned. Every
                // malformed-sequence exit below follows the same rule.
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val b1 = s[i + 1].toInt()
            // A continuation byte must have top bits 10.
            if ((b1 and 0xc0) != 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val codePoint = (b0 shl 6) xor (b1 xor 0xf80)
            // A value below 128 fits in one byte, so this overlong form counts as malformed.
            if (codePoint < 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            // For the bytes 68 C3 A9 ("hé") with codePointCount 1, the function returns 1 here at
            // the lead byte C3; with codePointCount 2 it adds 1 more and returns 2 at the end.
            if (codePointIndex == codePointCount) {
                return charCount
            }
            codePointIndex++
            if (codePoint != 10 && codePoint != 13 &&
                (codePoint in 0 until 32 || codePoint in 127 until 160) || codePoint == 65533
            ) {
                return -1
            }
            charCount += if (codePoint < 65536) 1 else 2
            i += 2
        } else if (b0 shr 4 == -2) {
            // Three-byte sequence.
            if (length <= i + 2) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val b1 = s[i + 1].toInt()
            if ((b1 and 0xc0) != 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val b2 = s[i + 2].toInt()
            if ((b2 and 0xc0) != 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val codePoint = (b0 shl 12) xor (b2 xor -123008 xor (b1 shl 6))
            // A value below 2048 fits in two bytes, so this is an overlong three-byte form.
            if (codePoint < 2048) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            // Values 55296 to 57343 are UTF-16 surrogates and are not valid code points on their
            // own in UTF-8.
            if (55296 <= codePoint && codePoint < 57344) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            if (codePointIndex == codePointCount) {
                return charCount
            }
            codePointIndex++
            if (codePoint != 10 && codePoint != 13 &&
                (codePoint in 0 until 32 || codePoint in 127 until 160) || codePoint == 65533
            ) {
                return -1
            }
            charCount += if (codePoint < 65536) 1 else 2
            i += 3
        } else if (b0 shr 3 == -2) {
            // Four-byte sequence.
            if (length <= i + 3) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val b1 = s[i + 1].toInt()
            if ((b1 and 0xc0) != 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val b2 = s[i + 2].toInt()
            if ((b2 and 0xc0) != 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val b3 = s[i + 3].toInt()
            if ((b3 and 0xc0) != 128) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            val codePoint = (b0 shl 18) xor (b3 xor 3678080 xor (b2 shl 6) xor (b1 shl 12))
            // Anything above 1114111 lies past the last Unicode code point.
            if (codePoint > 1114111) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            if (55296 <= codePoint && codePoint < 57344) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            // A value below 65536 would fit in three bytes, so this is an overlong four-byte form.
            if (codePoint < 65536) {
                return if (codePointIndex == codePointCount) charCount else -1
            }
            if (codePointIndex == codePointCount) {
                return charCount
            }
            codePointIndex++
            if (codePoint != 10 && codePoint != 13 &&
                (codePoint in 0 until 32 || codePoint in 127 until 160) || codePoint == 65533
            ) {
                return -1
            }
            // After the checks above, every four-byte code point is 65536 or higher, so each one
            // adds 2 chars, a surrogate pair.
            charCount += if (codePoint < 65536) 1 else 2
            i += 4
        } else {
            // A continuation byte or an invalid byte in lead position ends the scan the same way
            // as a truncated sequence.
            return if (codePointIndex == codePointCount) charCount else -1
        }
    }
    // The input ran out before codePointCount code points, so the total for the whole input is
    // returned rather than -1.
    return charCount
}

/**
 * Passes the bytes from internalBytes() with the given offset and byteCount straight to
 * buffer.write, with no bounds checks of its own.
 */
internal fun ByteString.writeTo(buffer: OutputBuffer, offset: Int, byteCount: Int) {
    buffer.write(this.internalBytes(), offset, byteCount)
}

internal fun parseHexDigit(c: Char): Int {
    // Digits subtract 48, so '0' gives 0; lowercase subtracts 87 and uppercase 55, so 'a' and 'A'
    // both give 10. The bounds ':', 'g' and 'G' are the characters just after '9', 'f' and 'F'.
    return when {
        '0' <= c && c < ':' -> c.code - 48
        'a' <= c && c < 'g' -> c.code - 87
        'A' <= c && c < 'G' -> c.code - 55
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

/**
 * Returns the shared array itself, so writes through the result change hexDigits for every caller.
 */
internal fun getHexDigits(): CharArray {
    return hexDigits
}
