package unnamed

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.KeySpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A set of cipher options.
 */
@Suppress("EnumEntryName")
enum class CipherAlgorithm(
    /**
     * The cipher string to init a cipher with.
     */
    val cipherString: String,
    /**
     * The algorithm name.
     */
    val algorithm: String,
    /**
     * The required byte size for the input vector. Non-positive values signify that input vectors are not needed.
     */
    val inputVectorByteSize: Int
) {
    /**
     * The CBC of AES + PKCS7Padding. Uses a 128-bit input vector (16 bytes).
     */
    AES_CBC_PKCS7PADDING_IV16BYTES("AES/CBC/PKCS7Padding", "AES", 16),

    /**
     * The ECB of RSA/OAEP.
     */
    RSA_ECB_OAEP("RSA/ECB/OAEPWithSHA-1AndMGF1Padding", "RSA", 0);

    /**
     * Companion members are shared by every enum entry, so both algorithms draw input vectors from
     * the one generator below.
     */
    private companion object {
        private val LOG: Logger4 = LoggerProvider.l(CipherAlgorithm::class.java.simpleName)


        /**
         * Stores an input vector generator to be reused.
         */
        private val mInputVectorGenerator = RandomByteFiller(ByteArray(16))
    }


    /**
     * Generates a new input vector to be used with this cipher algorithm.
     *
     * @param inputVectorBuffer The byte array to fill.
     * @param startIndex        The offset of [inputVectorBuffer] from which to start filling it.
     * @param length            The length of this input vector. By default, this will be [inputVectorBuffer]'s length.
     *
     * @see newInputVectorBuffer
     */
    fun generateInputVector(inputVectorBuffer: ByteArray?, startIndex: Int = 0, length: Int = inputVectorBuffer?.size ?: 0) {
        // A null buffer is skipped silently and nothing is filled; the default length is then 0.
        inputVectorBuffer?.let {
            mInputVectorGenerator.fill(it, startIndex, length)
        }
    }

    /**
     * Fetches an instance of [Cipher] with this algorithm.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun newCipher(): Cipher = Cipher.getInstance(cipherString)

    /**
     * Generates a new buffer to hold an instance of input vector.
     *
     * @param bufferSize The size of the buffer to create. Default is [inputVectorByteSize].
     */
    fun newInputVectorBuffer(bufferSize: Int = inputVectorByteSize): ByteArray? {
        // This when covers every entry, so adding an algorithm makes this fail to compile until a
        // branch is added here.
        return when (this) {
            AES_CBC_PKCS7PADDING_IV16BYTES -> {
                ByteArray(bufferSize)
            }

            // RSA uses no input vector (its size is 0), so this returns null whatever bufferSize
            // is passed.
            RSA_ECB_OAEP -> return null
        }
    }

    /**
     * Initializes a cipher to be used to encrypt data with a key from this [CipherAlgorithm] method.
     *
     * @param cipher            The cipher to initialize.
     * @param key               The key for this cipher. For RSA this is either a bare RSA public key or an X.509 encoded key.
     * @param inputVectorBuffer If the method requires an input vector, one must be provided. Default is `null`.
     *
     * @throws IllegalArgumentException If no RSA key spec can be generated from [key].
     */
    @JvmOverloads
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    fun initCipherForEncryption(cipher: Cipher, key: ByteArray, inputVectorBuffer: ByteArray? = null) {
        when (this) {
            // AES accepts only 16, 24 or 32 byte keys, and other lengths fail at init.
            // IvParameterSpec throws NullPointerException on a null buffer, so AES callers must
            // pass one.
            AES_CBC_PKCS7PADDING_IV16BYTES -> {
                cipher.init(
                    Cipher.ENCRYPT_MODE,
                    SecretKeySpec(key, algorithm),
                    IvParameterSpec(inputVectorBuffer)
                )
            }

            RSA_ECB_OAEP -> {
                // Generate the key from our spec. This may be either in PKCS1 or X.509 spec.
                var keySpec: KeySpec? = null

                // The bare RSA parse must run first. Building an X509EncodedKeySpec does not check
                // its bytes, so that branch would take any key and hide the PKCS#1 case.
                try {
                    val rsaKeyType = RsaKeyParser.parse(key)
                    keySpec = RSAPublicKeySpec(rsaKeyType.modulus, rsaKeyType.publicExponent)
                    LOG.C("Found RSAPublicKeySpec")
                } catch (e: RuntimeException) {
                    LOG.p("Could not parse key solely as an RSA key", e)
                }

                if (keySpec == null) {
                    try {
                        keySpec = X509EncodedKeySpec(key)
                        LOG.C("Found X509EncodedKeySpec")
                    } catch (e: RuntimeException) {
                        LOG.p("Could not parse RSA key as X.509 format.", e)
                    }
                }

                // Only reached when neither attempt produced a spec. This reports the
                // IllegalArgumentException named in the docs.
                if (keySpec == null) {
                    LOG.f("Could not parse public key")
                    throw IllegalArgumentException("Could not generate the RSA key spec from the provided key")
                }

                // Bad X.509 bytes only surface here, as InvalidKeySpecException from
                // generatePublic.
                cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance(algorithm).generatePublic(keySpec))
            }
        }
    }


    /**
     * Initializes a cipher to be used to decrypt data with a key from this [CipherAlgorithm] method.
     *
     * @param cipher            The cipher to initialize.
     * @param key               The key for this cipher. For RSA this must be a PKCS#8 encoded private key.
     * @param inputVectorBuffer If the method requires an input vector, one must be provided. Default is `null`.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class
    )
    fun initCipherForDecryption(cipher: Cipher, key: ByteArray, inputVectorBuffer: ByteArray? = null) {
        when (this) {
            // Same key and input vector rules as encryption: the key must be 16, 24 or 32 bytes,
            // and the vector must be non-null and match the one used to encrypt.
            AES_CBC_PKCS7PADDING_IV16BYTES -> {
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    SecretKeySpec(key, algorithm),
                    IvParameterSpec(inputVectorBuffer)
                )
            }

            RSA_ECB_OAEP -> {
                // The private key is expected in PKCS#8 form.
                val keySpec = PKCS8EncodedKeySpec(key)

                // There is no fallback for private keys; bytes that are not PKCS#8 fail here with
                // InvalidKeySpecException.
                cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance(algorithm).generatePrivate(keySpec))
            }
        }
    }
}
