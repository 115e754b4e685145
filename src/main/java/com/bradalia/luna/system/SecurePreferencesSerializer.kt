/*
 * Plugs caller-supplied encrypt and decrypt functions into DataStore's stock preferences format.
 * writeTo serializes through PreferencesSerializer into an in-memory okio Buffer and encrypts the
 * whole blob at once. readFrom reads the whole stream, decrypts it, then parses it the same way.
 */
package com.bradalia.luna.system

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesSerializer
import java.io.InputStream
import java.io.OutputStream
import okio.Buffer

class SecurePreferencesSerializer(private val encrypt: (ByteArray) -> ByteArray, private val decrypt: (ByteArray) -> ByteArray) : Serializer<Preferences> {
    override val defaultValue: Preferences = PreferencesSerializer.defaultValue
    override suspend fun readFrom(input: InputStream): Preferences {
        val encryptedBytes = input.readBytes()
        // An empty file, as before the first write, yields the empty default instead of being
        // passed to decrypt.
        if (encryptedBytes.isEmpty()) return defaultValue

        return try {
            val decryptedBytes = decrypt(encryptedBytes)
            PreferencesSerializer.readFrom(
                Buffer().write(decryptedBytes)
            )
        } catch (e: Exception) {
            // Decryption and parse failures both become CorruptionException, which DataStore hands
            // to a corruption handler if one is configured.
            throw CorruptionException("Failed to decrypt preferences", e)
        }
    }

    override suspend fun writeTo(t: Preferences, output: OutputStream) {
        val buffer = Buffer()
        PreferencesSerializer.writeTo(t, buffer)
        val plainBytes = buffer.readByteArray()

        // Unlike readFrom, a failure thrown by encrypt is not wrapped and reaches DataStore as it
        // was thrown.
        val encryptedBytes = encrypt(plainBytes)
        output.write(encryptedBytes)
    }
}
