/*
 * Encrypts bridge setup data using the held key as an AES key, with a cipher picked by the method
 * string. A fresh random IV is placed in front of each ciphertext. Only the key and method string
 * are constructor properties, so they are the only fields covered by Parcelize and data-class
 * equality.
 */
package com.bradalia.luna.wifi.setup.model.impl

import com.bradalia.luna.wifi.setup.model.intf.Encrypter
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.parcelize.Parcelize
import unnamed.CipherFactory

@Parcelize
data class BridgeDataEncrypter(
    private val mKey: ByteArray,
    private val mEncryptionMethod: String
) : Encrypter {

    // Output is the random 16-byte IV followed by the ciphertext.
    override fun encrypt(data: ByteArray): ByteArray {
        // A new 16-byte IV is drawn on each call, so the same data encrypts differently every
        // time. The receiver must split off the first 16 bytes to decrypt.
        val salt = ByteArray(16).also(SecureRandom()::nextBytes)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(mKey, "AES"),
            IvParameterSpec(salt)
        )

        val out = cipher.doFinal(data)
        // For example, 32 bytes of ciphertext produce a 48-byte result: IV at 0–15, ciphertext at
        // 16–47.
        return ByteArray(salt.size + out.size)
            .also { System.arraycopy(salt, 0, it, 0, salt.size) }
            .also { System.arraycopy(out, 0, it, salt.size, out.size) }
    }

    /**
     * The cipher is built on the first encrypt call and reused afterwards, with init resetting it
     * on every call.
     */
    private val cipher: Cipher by lazy {
        CipherFactory.create(mEncryptionMethod)
    }
}
