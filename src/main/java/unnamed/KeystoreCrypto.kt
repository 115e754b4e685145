/*
 * Encrypts and decrypts byte arrays with AndroidKeyStore secret keys, one per EncryptionKeySpec
 * alias, and frames the output as a version byte, an IV length byte, the IV, then the cipher
 * output. Both directions run inside withRetry, which retries KeyStore and provider failures with
 * a doubling sleep, evicts the cached key between attempts and may delete the key after the last
 * one. Keys are loaded or generated on demand and cached in secretKeyCache under this object's
 * lock. An invalidated key is replaced during encryption, while during decryption it is deleted
 * and the exception is passed on.
 */
package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.annotation.GuardedBy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.ProviderException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

object KeystoreCrypto {

    private val logger by lazy { createLogger() }
    /**
     * Opened lazily with load(null), which the AndroidKeyStore provider needs before its entries
     * can be read.
     */
    private val keyStore by lazy { createKeyStore() }

    /**
     * Keys already loaded or generated, per spec; an entry is removed after any retried failure or
     * deletion, so the next use reads the KeyStore again.
     */
    @GuardedBy("this")
    private val secretKeyCache = mutableMapOf<EncryptionKeySpec, SecretKey>()

    @Synchronized
    fun encryptData(keyAlias: EncryptionKeySpec, data: ByteArray): ByteArray {
        // Up to three attempts around encrypt, whose own cipher lookup allows only one, so a
        // failing cipher setup is retried here rather than by nested loops multiplying the
        // attempts.
        return withRetry(keyAlias) { encrypt(keyAlias, data) }
    }

    fun decryptData(keyAlias: EncryptionKeySpec, encryptedData: ByteArray): ByteArray {
        // At least the two header bytes, version and IV length, must be present.
        if (encryptedData.size < 2) {
            throw IllegalArgumentException("Invalid encrypted data: too short")
        }
        val version = SchemaVersion.fromVersionByte(encryptedData[0])
            ?: throw IllegalArgumentException("Unsupported encryption version: ${encryptedData[0]}")
        // The version byte must match the spec's securityLevel, so data written under one level is
        // rejected by a spec with another.
        require(keyAlias.securityLevel == version) {
            "Crypto version mismatch: " +
                "expected ${keyAlias.securityLevel}, found $version"
        }
        // The IV length is one unsigned byte (0..255); for example, byte 1 = 12 puts the IV at
        // indices 2..13 and the cipher output from index 14 to the end.
        val ivSize = encryptedData[1].toInt() and 0xFF
        require(encryptedData.size >= ivSize + 2) { "Invalid encrypted data: missing IV" }

        return when (version) {
            SchemaVersion.V1 -> decryptBytes(
                keyAlias = keyAlias,
                iv = encryptedData.copyOfRange(2, 2 + ivSize),
                encryptedData = encryptedData.copyOfRange(2 + ivSize, encryptedData.size),
            )
        }
    }

    private fun encrypt(keyAlias: EncryptionKeySpec, data: ByteArray): ByteArray {
        // Initializing without an IV lets the provider pick a random one, which is read back from
        // cipher.iv; a single attempt leaves retrying to encryptData.
        val cipher = getEncryptCipher(keyAlias, maxAttempts = 1)
        val iv = cipher.iv
        val ivSize = iv.size

        val encryptedData = cipher.doFinal(data)
        // The header is written in the order decryptData reads it; ivSize.toByte() only
        // round-trips for IVs of up to 255 bytes.
        val prefix = byteArrayOf(
            keyAlias.securityLevel.versionByte,
            ivSize.toByte(),
        )

        return prefix +
            iv +
            encryptedData
    }

    private fun decrypt(keyAlias: EncryptionKeySpec, iv: ByteArray, encryptedData: ByteArray): ByteArray {
        return getDecryptCipher(
            keyAlias = keyAlias,
            iv = iv,
            maxAttempts = 1,
        ).doFinal(encryptedData)
    }

    /**
     * Three attempts around decrypt; a missing key surfaces as IllegalStateException from
     * loadOrCreateKey and is not retried, because withRetry catches only GeneralSecurityException
     * and ProviderException.
     */
    @Synchronized
    private fun decryptBytes(keyAlias: EncryptionKeySpec, iv: ByteArray, encryptedData: ByteArray): ByteArray {
        return withRetry(keyAlias) { decrypt(keyAlias, iv, encryptedData) }
    }

    @GuardedBy("this")
    private fun <T> withRetry(
        keyAlias: EncryptionKeySpec,
        maxAttempts: Int = 3,
        initialDelay: Long = 100,
        block: () -> T,
    ): T {
        // With the defaults, failures sleep 100 ms and then 200 ms; the third failure throws from
        // handleKeyStoreFailure before any sleep.
        var currentDelay = initialDelay
        repeat(maxAttempts) { attempt ->
            try {
                return block()
            } catch (e: KeyPermanentlyInvalidatedException) {
                throw e
            } catch (e: UnrecoverableKeyException) {
                throw e
            } catch (e: GeneralSecurityException) {
                handleKeyStoreFailure(keyAlias, maxAttempts, currentDelay, e, attempt + 1)
                currentDelay *= 2
            } catch (e: ProviderException) {
                handleKeyStoreFailure(keyAlias, maxAttempts, currentDelay, e, attempt + 1)
                currentDelay *= 2
            }
        }
        // Only reached when maxAttempts is zero or less, since the last failed attempt throws
        // inside handleKeyStoreFailure on both of its branches.
        throw IllegalStateException("Never reached")
    }

    @Suppress("SameParameterValue")
    private fun handleKeyStoreFailure(
        keyAlias: EncryptionKeySpec,
        maxAttempts: Int,
        currentDelay: Long,
        e: Exception,
        attempt: Int,
    ) {
        logger.infoWithThrowable(e, "KeyStore failure, attempt = $attempt, type = ${e::class.java.simpleName}")
        FirebaseCrashlytics.getInstance().recordException(e)
        // Evicting the cached key makes the next attempt load it again through getOrCreateKey.
        secretKeyCache.remove(keyAlias)
        if (attempt == maxAttempts) {
            // On the last attempt, a failure for which findCause reports an InvalidKeyException
            // deletes the key and is rethrown as KeyPermanentlyInvalidatedException, which
            // getEncryptCipher turns into a fresh key; any other failure is rethrown unchanged.
            val invalidKeyException = e.findCause(InvalidKeyException::class.java) { true }
            if (invalidKeyException != null) {
                deleteKey(keyAlias)
                val exc = "Crypto: KeyStore failure"
                throw KeyPermanentlyInvalidatedException(exc, e)
            } else {
                throw e
            }
        }
        // Callers hold this object's lock during the sleep, so other synchronized calls also wait
        // out the backoff.
        Thread.sleep(currentDelay)
    }

    @GuardedBy("this")
    private fun deleteKey(keyAlias: EncryptionKeySpec) {
        try {
            keyStore.deleteEntry(keyAlias.alias)
        } catch (e: KeyStoreException) {
            logger.errorWithThrowable(e, "Failed to delete key: alias=$keyAlias. Key might no exist")
        } finally {
            // Runs even when deleteEntry fails, so the cache drops the entry either way.
            secretKeyCache.remove(keyAlias)
        }
    }

    @Synchronized
    fun getEncryptCipher(keyAlias: EncryptionKeySpec, maxAttempts: Int): Cipher {
        return try {
            withRetry(keyAlias, maxAttempts) { createEncryptCipher(keyAlias) }
        } catch (e: KeyPermanentlyInvalidatedException) {
            // Key has been invalidated, generate a new one
            logger.warnWithThrowable(e, "Encryption key has been invalidated: alias=$keyAlias")
            // createNewEncryptCipher generates a key under the same alias without caching it; the
            // next getOrCreateKey loads that key from the KeyStore.
            secretKeyCache.remove(keyAlias)
            withRetry(keyAlias, maxAttempts) { createNewEncryptCipher(keyAlias) }
        }
    }

    @Synchronized
    @Throws(KeyPermanentlyInvalidatedException::class, UnrecoverableKeyException::class)
    fun getDecryptCipher(
        keyAlias: EncryptionKeySpec,
        iv: ByteArray,
        maxAttempts: Int,
    ): Cipher {
        return try {
            withRetry(keyAlias, maxAttempts) { createDecryptCipher(keyAlias, iv) }
        } catch (e: KeyPermanentlyInvalidatedException) {
            // A newly generated key could not open existing ciphertext, so decryption removes the
            // key and hands the exception to the caller instead of replacing it.
            deleteKey(keyAlias)
            throw e
        } catch (e: UnrecoverableKeyException) {
            deleteKey(keyAlias)
            throw e
        }
    }

    @Synchronized
    fun getOrCreateKey(keyAlias: EncryptionKeySpec, createIfMissing: Boolean): SecretKey {
        // getOrPut runs the loader only on a cache miss, so the KeyStore is read once per spec
        // until a failure or deletion evicts the entry.
        return secretKeyCache.getOrPut(keyAlias) {
            loadOrCreateKey(keyAlias, createIfMissing)
        }
    }

    @Suppress("SameParameterValue")
    @GuardedBy("this")
    private fun loadOrCreateKey(keyAlias: EncryptionKeySpec, createIfMissing: Boolean): SecretKey {
        // A missing entry and one that is not a SecretKeyEntry are handled the same way: generate
        // a key when allowed, otherwise error() throws IllegalStateException.
        return try {
            // Try to load an existing key
            (keyStore.getEntry(keyAlias.alias, null) as? KeyStore.SecretKeyEntry)
                ?.secretKey
                ?: if (createIfMissing) generateKey2(keyAlias) else error("Key not found and creation is not allowed")
        } catch (e: UnrecoverableKeyException) {
            logger.infoWithThrowable(e, "Unrecoverable key: alias=$keyAlias")
            // The unreadable entry is deleted, and evicted from the cache, before generateKey2
            // writes a new key under the alias.
            deleteKey(keyAlias)
            if (createIfMissing) {
                generateKey2(keyAlias)
            } else {
                throw IllegalStateException("Unable to get key and creation is not allowed", e)
            }
        }
    }

    private fun createEncryptCipher(keyAlias: EncryptionKeySpec): Cipher =
        createCipher(keyAlias).apply { init(Cipher.ENCRYPT_MODE, getOrCreateKey(keyAlias, true)) }

    private fun createNewEncryptCipher(keyAlias: EncryptionKeySpec): Cipher =
        createCipher(keyAlias).apply { init(Cipher.ENCRYPT_MODE, generateKey2(keyAlias)) }

    private fun createDecryptCipher(keyAlias: EncryptionKeySpec, iv: ByteArray): Cipher =
        createCipher(keyAlias).apply {
            // Passing createIfMissing as false means decryption never creates a key; the IV comes
            // from the stored header.
            init(
                Cipher.DECRYPT_MODE,
                getOrCreateKey(keyAlias, false),
                keyAlias.keyProtection.parameterSpec(iv),
            )
        }

    @Throws(
        InvalidAlgorithmParameterException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
    )
    private fun generateKey2(keyAlias: EncryptionKeySpec): SecretKey {
        val keyGenerator = KeyGenerator
            .getInstance(keyAlias.algorithm, "AndroidKeyStore")
        val setKeySize = KeyGenParameterSpec
            .Builder(
                keyAlias.alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
            .setBlockModes(keyAlias.blockMode)
            .setEncryptionPaddings(keyAlias.padding)
            .setKeySize(keyAlias.keySize)
            .setRandomizedEncryptionRequired(true)
            .setUserAuthenticationRequired(false)
            .build()

        keyGenerator.init(setKeySize)
        return keyGenerator.generateKey()
    }

    /**
     * The transformation string is algorithm/blockMode/padding, built from the same spec fields
     * the key was generated with.
     */
    fun createCipher(keyAlias: EncryptionKeySpec): Cipher =
        Cipher.getInstance(
            "${keyAlias.algorithm}" +
                "/${keyAlias.blockMode}" +
                "/${keyAlias.padding}",
        )

    private fun createKeyStore() = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    private fun createLogger(): Logger = AugustLogging.getLogger("Crypto")
}
