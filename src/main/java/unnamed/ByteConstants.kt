/*
 * Shared byte constants: a marker, an eight-byte block size, and buffers filled with spaces or
 * 0xFF.
 */
package unnamed

object ByteConstants {
    val logBytes = "LOG".toByteArray()

    val blockSize = 8

    // 8 ASCII spaces
    val spaceBytes = ByteArray(blockSize) { _ -> 0x20}

    // -1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1
    val filledBytes = ByteArray(blockSize + blockSize) { _ -> 0xFF.toByte() }
}
