/*
 * Holds encrypted bytes with an optional input vector, and compares and hashes them by array
 * content rather than by reference.
 */
package unnamed

/**
 * Encrypted data together with its input vector.
 */
data class Encryption(
        val inputVector: ByteArray?,
        val encryptedData: ByteArray) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Encryption

        // contentEquals treats two null input vectors as equal.
        if (!inputVector.contentEquals(other.inputVector)) return false
        if (!encryptedData.contentEquals(other.encryptedData)) return false

        return true
    }

    override fun hashCode(): Int {
        // A null input vector contributes 0 to the hash.
        var result = inputVector.contentHashCode()
        result = 31 * result + encryptedData.contentHashCode()
        return result
    }
}
