package unnamed

/**
 * Cipher operations on byte arrays with a settable key.
 */
interface CipherEngine {
    /**
     * Sets the cipher key for the engine.
     */
    fun setKey(key: ByteArray)
    
    /**
     * Transforms data using the current key and returns the result.
     * @param data The data to transform
     * @param dataType The mode to use (DEFAULT or SECURE)
     * @return The transformed data
     */
    fun transform(data: ByteArray, dataType: EncryptionMode): ByteArray

    /**
     * Clears the current key.
     */
    fun clearKey()

    /**
     * Encryption modes to use for operations.
     */
    enum class EncryptionMode {
        // transform takes a mode on every call, so one key set with setKey can serve both modes.
        DEFAULT,
        SECURE
    }
}
