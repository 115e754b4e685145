/*
 * Encrypts a byte array with a freshly prepared input vector on each call. It returns that vector
 * together with the ciphertext as an Encryption.
 */
package unnamed

internal data class DataEncrypter(
    private val mCipherDefinition: CipherDefinition,
) {

    fun encrypt(key: ByteArray, input: ByteArray): Encryption {

        val cipher = mCipherDefinition.newCipher()

        // A null buffer throws IllegalStateException before any cipher initialisation. The buffer
        // goes through generateInputVector and is then given to the cipher.
        val ivBuffer = checkNotNull(mCipherDefinition.newInputVectorBuffer()) { "ivBuffer is null" }
        mCipherDefinition.generateInputVector(ivBuffer)

        mCipherDefinition.initCipherForEncryption(
            cipher = cipher,
            key = key,
            inputVectorBuffer = ivBuffer
        )

        // doFinal processes all of input in one step.
        val encryptedBytes = cipher.doFinal(input)

        return Encryption(
            inputVector = ivBuffer,
            encryptedData = encryptedBytes
        )
    }
}
