package unnamed

/** The bytes without the 0x00 padding that fills the end of a fixed-size chunk. */
fun ByteArray.removeZeroPadding(): ByteArray = dropLastWhile { it == 0.toByte() }.toByteArray()
