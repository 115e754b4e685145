/*
 * Encrypts input under a caller's key with a new input vector each call; the cipher algorithm
 * supplies the cipher, the vector buffer and the vector, and the vector is returned with the
 * ciphertext.
 */
package unnamed

data class DataEncrypter2(val mCipherDefinition: CipherAlgorithm) {

    /**
     * Encrypts the provided input with a newly generated input vector.
     */
    fun encrypt(key: ByteArray, input: ByteArray): Encryption {
        val cipher = mCipherDefinition.newCipher()
        val iv = mCipherDefinition.newInputVectorBuffer()
        // Fills the new buffer in place, so it must come before initCipherForEncryption, which is
        // given the same buffer.
        mCipherDefinition.generateInputVector(iv)
        mCipherDefinition.initCipherForEncryption(cipher, key, iv)
        val encryptedData = cipher.doFinal(input)
        return Encryption(
            inputVector = iv,
            encryptedData = encryptedData
        )
    }
}
