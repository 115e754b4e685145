/*
 * Holds four AES/CBC/NoPadding ciphers, an encrypt and a decrypt one for each EncryptionMode,
 * which setKey builds from one key and clearKey drops. transform and decrypt pick the mode's
 * cipher and pass it to process, which runs only the first 16-byte block through it. setKey must
 * run before either call, or the missing cipher makes it throw, and hasCiphers tells whether both
 * ciphers of a mode are present.
 */
package unnamed

import java.security.Key
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

internal class AesCipherManager : CipherEngine {
    /**
     * The fields are volatile, so a key set or cleared on one thread is seen on others; the four
     * are written one at a time, not as a unit.
     */
    @Volatile
    private var defaultEncryptCipher: Cipher? = null

    @Volatile
    private var defaultDecryptCipher: Cipher? = null

    @Volatile
    private var secureEncryptCipher: Cipher? = null

    @Volatile
    private var secureDecryptCipher: Cipher? = null

    override fun setKey(key: ByteArray) {
        // Any failure, such as a key length AES rejects like 10 bytes, is rethrown as
        // SecurityException, and ciphers assigned before the failing step stay in place.
        try {
            val secretKey: Key = SecretKeySpec(key, "AES")
            val iv: AlgorithmParameterSpec = IvParameterSpec(ByteArray(16))

            defaultEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, secretKey, iv)
            }

            defaultDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding").apply {
                init(Cipher.DECRYPT_MODE, secretKey, iv)
            }

            secureEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, secretKey, iv)
            }

            secureDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding").apply {
                init(Cipher.DECRYPT_MODE, secretKey, iv)
            }
        } catch (e: Exception) {
            throw SecurityException("initCiphers failed", e)
        }
    }

    /**
     * Encrypts with the mode's cipher and throws IllegalStateException when setKey has not run or
     * clearKey ran since.
     */
    override fun transform(
        data: ByteArray,
        dataType: CipherEngine.EncryptionMode
    ): ByteArray = process(
        cipher = when (dataType) {
            CipherEngine.EncryptionMode.DEFAULT -> defaultEncryptCipher
            CipherEngine.EncryptionMode.SECURE -> secureEncryptCipher
        } ?: error("cipher is null"),
        data = data
    )

    override fun clearKey() {
        defaultEncryptCipher = null
        defaultDecryptCipher = null
        secureEncryptCipher = null
        secureDecryptCipher = null
    }

    /**
     * Mirrors transform but with the decrypt cipher of the chosen mode.
     */
    fun decrypt(
        data: ByteArray,
        dataType: CipherEngine.EncryptionMode
    ): ByteArray = process(
        cipher = when (dataType) {
            CipherEngine.EncryptionMode.DEFAULT -> defaultDecryptCipher
            CipherEngine.EncryptionMode.SECURE -> secureDecryptCipher
        } ?: error("cipher is null"),
        data = data
    )

    private fun process(
        cipher: Cipher,
        data: ByteArray
    ): ByteArray {
        // Input shorter than 16 bytes throws IllegalArgumentException; a 20-byte input gives 16
        // processed bytes followed by the original last 4.
        require(data.size >= 16) { "Data is too short" }

        // Only the first 16-byte block goes through the cipher; the rest is copied unchanged.
        val result = ByteArray(data.size)
        // Any cipher failure is wrapped in a plain Exception, so callers see neither the original
        // exception type nor a SecurityException.
        runCatching {
            cipher.update(data, 0, 16, result, 0)
        }.onFailure {
            throw Exception("Can't encrypt or decrypt", it)
        }

        if (data.size > 16) {
            System.arraycopy(data, 16, result, 16, data.size - 16)
        }

        return result
    }

    /**
     * True only when both ciphers of the mode are set, as they are for every mode after a
     * successful setKey.
     */
    fun hasCiphers(dataType: CipherEngine.EncryptionMode): Boolean = when (dataType) {
        CipherEngine.EncryptionMode.DEFAULT -> defaultEncryptCipher != null && defaultDecryptCipher != null
        CipherEngine.EncryptionMode.SECURE -> secureEncryptCipher != null && secureDecryptCipher != null
    }

    companion object
}
