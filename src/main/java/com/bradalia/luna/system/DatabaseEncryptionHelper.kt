/*
 * Turns strings into Base64 text of data encrypted by KeystoreCrypto under the fixed
 * DatabaseEncryptionV1 spec, and turns such text back into strings, so encrypted values can be
 * stored as text. encrypt goes from UTF-8 bytes to KeystoreCrypto.encryptData to Base64. decrypt
 * runs the same steps in reverse, and each wraps any failure in DatabaseEncryptionException.
 */
package com.bradalia.luna.system

import java.nio.charset.StandardCharsets
import java.util.Base64
import unnamed.AppLogging
import unnamed.EncryptionKeySpec
import unnamed.KeystoreCrypto

class DatabaseEncryptionHelper {
    /**
     * encrypt and decrypt share this spec, so a value round-trips only through the same spec.
     */
    private val cryptoSpec: EncryptionKeySpec = EncryptionKeySpec.DatabaseEncryptionV1
    class DatabaseEncryptionException(message: String, cause: Throwable?) : Exception(message, cause)

    @Throws(DatabaseEncryptionException::class)
    fun decrypt(encryptedText: String): String {
        return try {
            // An empty string passes through as empty in both directions without touching
            // KeystoreCrypto, so a stored empty value never fails to decode.
            if (encryptedText.isEmpty()) return ""
            val decodedData = Base64.getDecoder().decode(encryptedText)
            val decryptedBytes = KeystoreCrypto.decryptData(
                cryptoSpec, decodedData
            )
            String(decryptedBytes, StandardCharsets.UTF_8)
        } catch (e: Exception) {
            logger.info("Decryption failed", e)
            throw DatabaseEncryptionException("Failed to decrypt data", e)
        }
    }

    @Throws(DatabaseEncryptionException::class)
    fun encrypt(plaintext: String): String {
        return try {
            // Same empty-string rule as decrypt, so encrypt("") gives "" and decrypt("") gives ""
            // back.
            if (plaintext.isEmpty()) return ""
            val plaintextBytes = plaintext.toByteArray(StandardCharsets.UTF_8)
            val encryptedBytes = KeystoreCrypto.encryptData(
                cryptoSpec, plaintextBytes
            )
            Base64.getEncoder().encodeToString(encryptedBytes)
        } catch (e: Exception) {
            logger.info("Encryption failed", e)
            throw DatabaseEncryptionException("Failed to encrypt data", e)
        }
    }

    companion object {
        private val logger = AppLogging.getLogger("DatabaseEncryptionHelper")
    }
}
