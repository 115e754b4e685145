package unnamed

/** Fills part of a buffer with the bytes of a cipher's initialisation vector. */
fun interface InputVectorGenerator {
    fun fill(output: ByteArray, startIndex: Int, length: Int)
}
