package unnamed

import com.tallevo.matter.model.MatterSetupPayload

object Base38Decoder {
    private val chunkLengths = intArrayOf(2, 4, 5)

    enum class Base38Error {
        CHIP_ERROR_INVALID_INTEGER_VALUE, CHIP_ERROR_INVALID_INTEGER_VALUE_2,
        CHIP_ERROR_INVALID_STRING_LENGTH, CHIP_ERROR_INVALID_ARGUMENT,
        CHIP_ERROR_GENERAL
    }

    /**
     * Maps '0'-'9' to 0-9, 'A'-'Z' to 10-35, '-' to 36 and '.' to 37; other characters between '-'
     * and 'Z' fail with a different error.
     */
    private fun decodeDigit(c: Char): Result<Int, Base38Error> = if (c in '0' until ':') success(c.code - '0'.code) else if (c in 'A' until '[') success(c.code - 'A'.code + 10) else if (c == '-') success(36) else if (c == '.') success(37) else if (c in '-'..'Z') failure(
        Base38Error.CHIP_ERROR_INVALID_INTEGER_VALUE_2) else failure(Base38Error.CHIP_ERROR_INVALID_INTEGER_VALUE)

    fun decode(base38: String): Result<MatterSetupPayload, Base38Error> {
        var remaining = base38.length
        val bytes = ArrayList<String>()
        var position = 0
        while (remaining > 0) {
            val chunkLength: Int
            val byteCount: Int
            // Five characters give three bytes; only the last chunk may be four characters (two
            // bytes) or two (one byte). A leftover of one or three characters fails.
            if (remaining >= chunkLengths[2]) {
                // Full chunk (3 bytes output)
                byteCount = 3
                chunkLength = chunkLengths[2]
            } else if (remaining == chunkLengths[1]) {
                // Partial chunk (2 bytes output)
                byteCount = 2
                chunkLength = chunkLengths[1]
            } else if (remaining == chunkLengths[0]) {
                // Partial chunk (1 byte output)
                byteCount = 1
                chunkLength = chunkLengths[0]
            } else {
                return failure(Base38Error.CHIP_ERROR_INVALID_STRING_LENGTH)
            }

            // Convert the characters to an integer value, the last one being the most significant
            var value = 0L
            for (i in chunkLength downTo 1) {
                if (position + i - 1 >= base38.length) {
                    return failure(Base38Error.CHIP_ERROR_GENERAL)
                }
                val digit = decodeDigit(base38[position + i - 1])
                if (!digit.isSuccess) {
                    return failure(digit.cause!!)
                }
                // Digits are read from the chunk's last character, e.g. "A1" gives 1*38+10 = 48.
                value = value * 38 + digit.value!!
            }
            position += chunkLength
            remaining -= chunkLength

            for (i in 0 until byteCount) {
                // Each byte becomes an 8-character zero-padded binary string, lowest byte first.
                val binaryString = String.format("%8s", Integer.toBinaryString((value and 0xFF).toInt())).replace(' ', '0')
                bytes.add(binaryString) // Extract the least significant byte
                value = value shr 8
            }
            if (value > 0) {
                // Value is too large for the number of bytes indicated by this block's size
                return failure(Base38Error.CHIP_ERROR_INVALID_ARGUMENT)
            }
        }

        // After reversing, the last decoded byte leads, so the bit string reads most significant
        // first.
        bytes.reverse()

        if (bytes.size < 11) {
            return failure(Base38Error.CHIP_ERROR_INVALID_STRING_LENGTH)
        }
        val bits = bytes.joinToString("")
        // Vendor takes 27 bits, product 12, and flow and bitmask 16 each; bits 43-53 are skipped.
        // Fewer than 11 decoded bytes fails above with an invalid length.
        val vendorId = bits.substring(4, 31).toLong(2).toInt()
        val productId = bits.substring(31, 43).toLong(2).toInt()
        val commissioningFlow = bits.substring(53, 69).toLong(2).toInt()
        val discoveryCapabilitiesBitmask = bits.substring(69, 85).toLong(2).toInt()

        return success(
            MatterSetupPayload(
                discoveryCapabilitiesBitmask,
                commissioningFlow,
                productId,
                vendorId
            )
        )
    }
}
