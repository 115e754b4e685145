package unnamed

// Each char is truncated to its low byte.
public fun concatToBytes(strings: Array<String>): ByteArray {
    val lengthSum = strings.sumOf { it.length }
    val result = ByteArray(lengthSum)
    var offset = 0
    for (str in strings) {
        for (char in str) {
            // Chars above 0xFF lose their high byte, e.g. 0x0141 becomes 0x41.
            result[offset] = char.code.toByte()
            offset++
        }
    }
    return result
}
