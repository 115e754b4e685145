package unnamed

import javax.crypto.Cipher

/** Makes the cipher for a transformation name such as "AES/CBC/PKCS5Padding". */
object CipherFactory {
    fun create(transformation: String): Cipher = Cipher.getInstance(transformation)
}
