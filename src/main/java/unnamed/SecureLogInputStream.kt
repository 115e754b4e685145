/*
 * Decrypts a chunked log format as an InputStream. fillBuffer reads raw bytes into inputBuffer and
 * scans them in 16-byte steps for 64-byte headers whose embedded key passes a SHA-1 check and a
 * verification block. It then runs the ciphertext that follows through a keystore-backed cipher
 * into outputBuffer, dropping zero bytes. read and available serve outputBuffer between
 * readPosition and decryptedCount, refilling whenever that range is empty. Unscanned bytes are
 * moved to the front of inputBuffer for the next fill.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SecretKey

internal class SecureLogInputStream(
    private val source: InputStream,
    bufferSize: Int = DEFAULT_BUFFER_SIZE
) : InputStream() {

    private val keyManager = EncryptionKeySpec.LogEncryptionV1
    /**
     * Lazy, so the keystore key and cipher are only created when first used, normally at the first
     * valid header.
     */
    private val secretKeyHolder = lazy { createSecretKey() }
    private val cipherHolder = lazy { createCipher() }
    private val digestHolder = lazy { MessageDigest.getInstance("SHA-1") }

    private val inputBuffer = ByteArray(bufferSize)
    private val outputBuffer = ByteArray(bufferSize)

    // Number of bytes decrypted and ready in [outputBuffer] (from index 0)
    private var decryptedCount = 0
    // Stream read cursor within the decrypted output buffer
    private var readPosition = 0
    // Number of valid raw bytes in [inputBuffer]
    private var bufferedCount = 0
    // Index of the first encrypted byte of the current chunk in [inputBuffer],
    // or -1 if no partial chunk is pending
    private var nextChunkOffset = -1

    private fun createSecretKey(): SecretKey =
        KeystoreCrypto.getOrCreateKey(keyManager, false)

    private fun createCipher(): Cipher =
        KeystoreCrypto.createCipher(keyManager)

    private val secretKey: SecretKey get() = secretKeyHolder.value
    private val cipher: Cipher get() = cipherHolder.value
    private val digest: MessageDigest get() = digestHolder.value

    // A header starts with three magic bytes, version 1 and an 8-byte marker
    private fun isChunkHeader(buf: ByteArray, at: Int): Boolean {
        // Reads buf[at] through buf[at+11]; the caller only checks here while at least 64 valid
        // bytes start at at.
        return ByteConstants.getLogBytes().let { logBytes ->
            buf[at] == logBytes[0] &&
                buf[at + 1] == logBytes[1] &&
                buf[at + 2] == logBytes[2] &&
                buf[at + 3] == 0x01.toByte() &&
                ByteConstants.getSpaceBytes().let { spaceBytes ->
                    (0 until 8).all { buf[at + 4 + it] == spaceBytes[it] }
                }
        }
    }

    /**
     * Header layout after the 12-byte prefix: bytes 12..27 hold a 16-byte key and bytes 28..47 its
     * 20-byte SHA-1. A mismatch returns null, and the caller then treats the position as ordinary
     * data.
     */
    private fun extractVerifiedKey(buf: ByteArray, headerOffset: Int): ByteArray? {
        val key = buf.copyOfRange(headerOffset + 12, headerOffset + 28)
        val storedHash = buf.copyOfRange(headerOffset + 28, headerOffset + 48)
        val computedHash = digest.digest(key)
        return if (storedHash.contentEquals(computedHash)) key else null
    }

    /**
     * Decrypts the ciphertext from nextChunkOffset up to chunkEnd and advances nextChunkOffset to
     * chunkEnd. A negative length throws IllegalStateException.
     */
    private fun flushPendingChunk(chunkEnd: Int) {
        val len = chunkEnd - nextChunkOffset
        if (len > 0) {
            val plain = cipher.update(inputBuffer, nextChunkOffset, len)
            if (plain != null && plain.isNotEmpty()) {
                val written = copyNonZeroBytes(plain, outputBuffer, decryptedCount)
                decryptedCount += written
            }
            nextChunkOffset += len
        } else {
            check(len == 0) { "encryptedChunkLength=$len" }
        }
    }

    // Copies non-zero bytes from src into dst[dstOffset..], returns count written
    private fun copyNonZeroBytes(src: ByteArray, dst: ByteArray, dstOffset: Int): Int {
        var pos = dstOffset
        for (b in src) {
            if (b != 0.toByte()) {
                dst[pos++] = b
            }
        }
        return pos - dstOffset
    }

    /**
     * Reads more raw encrypted data from the source into [inputBuffer],
     * scans it in 16-byte steps for 64-byte chunk headers, decrypts the data
     * that follows them and stores the plaintext in [outputBuffer].
     *
     * Returns `false` once the end of the stream is reached.
     */
    private fun fillBuffer(): Boolean {
        // Output is rebuilt from index 0 on every fill, so any unread decrypted bytes must have
        // been consumed before this is called.
        decryptedCount = 0
        readPosition = 0

        val bytesRead = source.read(inputBuffer, bufferedCount, inputBuffer.size - bufferedCount)
        // At end of input, leftover ciphertext of a pending chunk goes through doFinal and true is
        // returned once; the next call finds nothing pending and returns false.
        if (bytesRead <= 0) {
            val pending = nextChunkOffset
            if (pending >= 0) {
                val remaining = bufferedCount - pending
                if (remaining > 0) {
                    val finalPlain = cipher.doFinal(inputBuffer, nextChunkOffset, remaining)
                    if (finalPlain != null && finalPlain.isNotEmpty()) {
                        val written = copyNonZeroBytes(finalPlain, outputBuffer, decryptedCount)
                        decryptedCount += written
                    }
                    bufferedCount = 0
                    nextChunkOffset = -1
                    return true
                }
            }
            bufferedCount = 0
            nextChunkOffset = -1
            return false
        }

        var cursor = 0
        bufferedCount += bytesRead
        // Each step needs 64 bytes ahead, so up to 63 trailing bytes always wait for the next read
        // or for doFinal. For example, with 200 bytes and a header at 0, the cursor reaches 64,
        // then 144 in steps of 16. That decrypts bytes 64..143 and keeps 56.
        while (bufferedCount >= 64) {
            if (isChunkHeader(inputBuffer, cursor)) {
                val key = extractVerifiedKey(inputBuffer, cursor)
                if (key != null) {
                    // A new header ends the previous chunk, so its ciphertext up to here is
                    // decrypted before the cipher is re-initialised.
                    if (nextChunkOffset >= 0) {
                        flushPendingChunk(cursor)
                    }
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, keyManager.keyProtection.parameterSpecFor(key))
                    // The last 16 header bytes decrypt to a known block
                    val verification = cipher.update(inputBuffer, cursor + 48, 16)
                    if (verification == null || !verification.contentEquals(ByteConstants.getFilledBytes())) {
                        LOGGER.error("Secure log key verification failed")
                        throw IOException("Secure log key verification failed")
                    }
                    cursor += 64
                    bufferedCount -= 64
                    nextChunkOffset = cursor
                } else {
                    cursor += 16
                    bufferedCount -= 16
                }
            } else {
                cursor += 16
                bufferedCount -= 16
            }
        }
        if (nextChunkOffset >= 0) {
            flushPendingChunk(cursor)
        }
        if (bufferedCount > 0) {
            // Moves the unscanned tail to the front, where the next source.read appends after it.
            System.arraycopy(inputBuffer, cursor, inputBuffer, 0, bufferedCount)
        }
        // After the flush, nextChunkOffset equals the old cursor, which the copy above moved to
        // index 0.
        if (nextChunkOffset > 0) {
            nextChunkOffset = 0
        }
        return true
    }

    override fun read(): Int {
        while (readPosition >= decryptedCount) {
            if (!fillBuffer()) {
                return -1
            }
        }
        // Masking maps the signed byte to 0..255, so -1 only ever means end of stream.
        return outputBuffer[readPosition++].toInt() and 0xFF
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (offset < 0 || length < 0 || length > buffer.size - offset) {
            throw IndexOutOfBoundsException()
        }
        if (length == 0) {
            return 0
        }
        // A fill can yield no plaintext, for example when only headers were read, so it loops
        // until data arrives or the stream ends.
        while (readPosition >= decryptedCount) {
            if (!fillBuffer()) {
                return -1
            }
        }
        val n = minOf(length, decryptedCount - readPosition)
        System.arraycopy(outputBuffer, readPosition, buffer, offset, n)
        readPosition += n
        return n
    }

    override fun available(): Int = decryptedCount - readPosition

    override fun close() {
        try {
            // Reading cipher here creates it if it was never used. Any doFinal failure is ignored
            // so that source.close always runs.
            cipher.doFinal()
        } catch (_: Exception) {
        }
        source.close()
    }

    private companion object {
        private const val DEFAULT_BUFFER_SIZE = 8 * 1024
        private val LOGGER = AppLoggerFactory.getLogger("SecureLogDecryptingInputStream")
    }
}
