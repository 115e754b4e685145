package unnamed

/**
 * A BLE notification after decryption (the managers' decodeReceivedNotificationData): its JSON
 * text when the reply parsed (null otherwise), the decrypted bytes, and the parse failure, if any.
 */
class DecryptedPayload(
    val json: String?,
    val data: ByteArray?,
    val error: Throwable? = null,
)
