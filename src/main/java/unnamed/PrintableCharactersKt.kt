package unnamed

/**
 * The bytes of a text field read from a device without its padding: the NUL bytes that fill a
 * fixed-size field and other ASCII control bytes (below 0x20, and DEL) are dropped. Bytes of
 * 0x80 and above are kept, so multi-byte UTF-8 characters stay whole.
 */
fun ByteArray.toPrintableCharactersByteArray(): ByteArray =
    filter { (it.toInt() and 0xFF) >= 0x20 && it.toInt() != 0x7F }.toByteArray()
