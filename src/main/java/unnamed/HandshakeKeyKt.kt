package unnamed

/**
 * Returns the handshake key bytes, or throws an error if the key is null.
 */
val UserKeyHolder.requireHandshakeKey
    get() = keyBytes ?: throw IllegalStateException("handshakeKey is null")
