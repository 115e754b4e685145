package unnamed

object WireTagDecoder {
    /**
     * Example: tag 26 (0x1A) gives field 3, wire type 2.
     */
    fun getFieldNumber(tag: Int): Int {
        // Field number is stored above the low 3 bits
        return tag ushr 3
    }

    fun getWireType(tag: Int): Int {
        // Wire type consists of the last 3 bits
        return tag and 0x07
    }
}
