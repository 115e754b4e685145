package unnamed

/**
 * The range ends before startIndex + length; startIndex 2 and length 3 write bytes 2 to 4.
 */
interface BufferWriter {
    /**
     * Writes `length` bytes of the byte array `output`, starting at `startIndex`.
     *
     * @param output the byte array
     * @param startIndex the position within output to start from
     * @param length the number of bytes to write
     */
    @Throws(IndexOutOfBoundsException::class)
    fun write(output: ByteArray, startIndex: Int, length: Int)
}
