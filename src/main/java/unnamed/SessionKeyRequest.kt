package unnamed

/**
 * The single field maps to the JSON name "deviceBleResponse".
 */
data class SessionKeyRequest(@JsonName("deviceBleResponse") private val deviceBleResponse: String)
