/*
 * Pairs each supported cipher transformation with its key algorithm and IV size, and creates and
 * initializes JCA ciphers for it. A caller gets a Cipher from newCipher. For AES it allocates an
 * IV with newInputVectorBuffer, fills it with generateInputVector and passes it to
 * initCipherForEncryption or initCipherForDecryption. AES uses the raw key bytes as a secret key
 * together with that IV. RSA takes no IV: it encrypts with a public key and decrypts with a PKCS#8
 * private key. One companion SecureRandom supplies all IV bytes.
 */
package unnamed

import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.KeySpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

enum class CipherDefinition(
    val cipherString: String,
    val algorithm: String,
    val inputVectorByteSize: Int,
) {
    AES_CBC_PKCS7PADDING_IV16BYTES(
        cipherString = "AES/CBC/PKCS7Padding",
        algorithm = "AES",
        inputVectorByteSize = 16
    ),
    RSA_ECB_OAEP(
        cipherString = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding",
        algorithm = "RSA",
        inputVectorByteSize = 0
    );

    private companion object {
        private val LOG = LunaLoggerFactory.getLogger("CipherDefinition")

        private val mInputVectorGenerator = SecureRandom()
    }

    fun newCipher(): Cipher = Cipher.getInstance(cipherString)

    /**
     * Returns a zero-filled array of the IV length (16 for AES unless bufferSize is given), or
     * null for RSA, which uses no IV.
     */
    fun newInputVectorBuffer(bufferSize: Int = inputVectorByteSize): ByteArray? =
        when (this) {
            AES_CBC_PKCS7PADDING_IV16BYTES -> ByteArray(bufferSize)
            RSA_ECB_OAEP -> null
        }

    /**
     * Overwrites length bytes of the buffer from startIndex with fresh random bytes; a null buffer
     * is ignored. With the defaults the whole buffer is filled, e.g. all 16 bytes of an AES IV;
     * copyInto throws if startIndex plus length exceeds the buffer size.
     */
    fun generateInputVector(
        inputVectorBuffer: ByteArray?,
        startIndex: Int = 0,
        length: Int = inputVectorBuffer?.size ?: 0,
    ) {
        inputVectorBuffer?.apply {
            val randomBytes = ByteArray(length)
            mInputVectorGenerator.nextBytes(randomBytes)
            randomBytes.copyInto(inputVectorBuffer, startIndex)
        }
    }

    @JvmOverloads
    fun initCipherForEncryption(cipher: Cipher, key: ByteArray, inputVectorBuffer: ByteArray? = null) {
        when (this) {
            // The decrypting side needs this same IV buffer; IvParameterSpec throws if the buffer
            // is null, which is the default.
            AES_CBC_PKCS7PADDING_IV16BYTES -> {
                cipher.init(
                    Cipher.ENCRYPT_MODE,
                    SecretKeySpec(key, algorithm),
                    IvParameterSpec(inputVectorBuffer)
                )
            }

            RSA_ECB_OAEP -> {
                // Try parsing the key into different types
                var publicKeySpec: KeySpec? = null
                // First attempt: build the spec from the modulus and public exponent that
                // RsaKeyParser yields; any RuntimeException is logged and leaves publicKeySpec
                // null.
                try {
                    RsaKeyParser.parse(key).run {
                        publicKeySpec = RSAPublicKeySpec(modulus, publicExponent)
                        LOG.info("Found RSAPublicKeySpec")
                    }
                } catch (e: RuntimeException) { //Could be multiple exceptions
                    LOG.warnWithThrowable(e, "Could not parse key solely as an RSA key")
                }

                // Fallback: treat the bytes as an X.509 encoded public key; the encoding is only
                // decoded by generatePublic below.
                if (publicKeySpec == null) {
                    try {
                        publicKeySpec = X509EncodedKeySpec(key)
                        LOG.info("Found X509EncodedKeySpec")
                    } catch (e: RuntimeException) {
                        LOG.warnWithThrowable(e, "Could not parse RSA key as X.509 format.")
                    }
                }

                // Reached only when both attempts failed.
                if (publicKeySpec == null) {
                    LOG.error("Could not parse public key")
                    throw java.lang.IllegalArgumentException(
                        "Could not generate the RSA key spec from the provided key"
                    )
                }

                cipher.init(
                    Cipher.ENCRYPT_MODE,
                    KeyFactory.getInstance(algorithm).generatePublic(publicKeySpec)
                )
            }
        }
    }

    fun initCipherForDecryption(cipher: Cipher, key: ByteArray, inputVectorBuffer: ByteArray? = null) {
        when (this) {
            AES_CBC_PKCS7PADDING_IV16BYTES -> {
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    SecretKeySpec(key, algorithm),
                    IvParameterSpec(inputVectorBuffer)
                )
            }

            // Decryption accepts only a PKCS#8 encoded private key, with no fallback format.
            RSA_ECB_OAEP -> {
                val keySpec = PKCS8EncodedKeySpec(key)
                cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(algorithm).generatePrivate(keySpec))
            }
        }
    }
}
