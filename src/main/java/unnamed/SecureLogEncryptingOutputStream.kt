/*
 * Encrypts a byte stream in 16-byte blocks before handing it to the wrapped stream. The first
 * non-empty array write initializes the cipher and writes a 64-byte header. Every write is then
 * zero-padded to a block multiple and passed through update, and close adds the doFinal output.
 * Single-byte writes always throw.
 */
package unnamed

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.FilterOutputStream
import java.io.OutputStream
import java.security.MessageDigest
import javax.crypto.Cipher

class SecureLogEncryptingOutputStream(output: OutputStream) : FilterOutputStream(output) {
  private val mode = EncryptionKeySpec.LogEncryptionV1
  private val secretKey by lazy { KeystoreCrypto.getOrCreateKey(mode, createIfMissing = true) }
  private val cipher by lazy { KeystoreCrypto.createCipher(mode) }
  private val digest by lazy { MessageDigest.getInstance("SHA-1") }
  private var headerWritten = false
  private var errorCount = 0

  override fun close() {
    try {
      // Without a header the cipher was never initialized, so doFinal is skipped and close only
      // closes the wrapped stream.
      if (headerWritten) {
        val encryptedBytes = cipher.doFinal()
        if (encryptedBytes != null && encryptedBytes.isNotEmpty()) {
          out.write(encryptedBytes)
        }
      }
    } finally {
      super.close()
    }
  }

  override fun write(input: Int) {
    unsupportedWrite(input)
  }

  override fun write(bytes: ByteArray, offset: Int, length: Int) {
    try {
      // Only arrays starting at index 0 are accepted; a nonzero offset throws before anything is
      // written.
      require(offset == 0) { "Unsupported offset: $offset" }
      if (length == 0) return
      if (!headerWritten) {
        writeHeader()
        headerWritten = true
      }
      // Example: a length of 20 gives remainder 4 and an aligned size of 32, so 12 zero bytes
      // follow the data; each write is padded on its own.
      val remainder = length % blockSize
      val output = if (remainder > 0) {
        val alignedSize = length + blockSize - remainder
        // The first copyOf drops bytes past length, and the second appends zeros up to the aligned
        // size.
        val alignedBytes = bytes.copyOf(length).copyOf(alignedSize)
        encryptAligned(alignedBytes, 0, alignedSize)
      } else {
        encryptAligned(bytes, 0, length)
      }
      out.write(output, 0, output.size)
    } catch (e: Exception) {
      Log.e(TAG, "Error writing to secure log", e)
      // The count is compared before it increments, so only the first five failures reach
      // Crashlytics; every failure is still logged and rethrown.
      if (errorCount++ < 5) {
        FirebaseCrashlytics.getInstance().recordException(e)
      }
      throw e
    }
  }

  private fun writeHeader() {
    cipher.init(Cipher.ENCRYPT_MODE, secretKey)
    check(cipher.blockSize == blockSize) { "Cipher block size is ${cipher.blockSize}" }

    Log.v(TAG, "Writing secure log header...")
    // Layout: offset 3 holds 1, spaceBytes start at 4, the 16-byte IV fills 12 to 27, its 20-byte
    // SHA-1 fills 28 to 47, and the encrypted check block fills 48 to 63.
    val header = ByteArray(64)
    ByteConstants.logBytes.copyInto(header)
    header[3] = 1
    ByteConstants.spaceBytes.copyInto(header, 4)
    val iv = cipher.iv
    checkNotNull(iv) { "IV is null" }
    check(iv.size == 16) { "IV size is ${iv.size}" }
    iv.copyInto(header, 12)
    val ivHash = digest.digest(iv)
    check(ivHash.size == 20) { "IV HASH size is ${ivHash.size}" }
    ivHash.copyInto(header, 28)
    val encryptedKeyCheckBytes = cipher.update(ByteConstants.filledBytes)
    checkNotNull(encryptedKeyCheckBytes) { "Encrypted key check bytes are null" }
    check(encryptedKeyCheckBytes.size == blockSize) { "Encrypted key check bytes size is ${encryptedKeyCheckBytes.size}" }
    encryptedKeyCheckBytes.copyInto(header, 48)
    out.write(header)
  }

  /** The length must be a positive multiple of the 16 bytes block size. */
  private fun encryptAligned(input: ByteArray, offset: Int, alignedLength: Int): ByteArray {
    require(alignedLength > 0 && alignedLength % blockSize == 0) { "Aligned length is $alignedLength" }
    var result = cipher.update(input, offset, alignedLength)
    // A null result leads to one reinitialization with a fresh header and one retry; a second null
    // throws.
    if (result == null) {
      Log.w(TAG, "Log encryption failed, reinitializing cipher...")
      writeHeader() // usually headerWritten is true, so it will be written twice
      result = cipher.update(input, offset, alignedLength)
      if (result == null) {
        throw IllegalStateException("Log encryption failed")
      }
    }
    // The output must be exactly as long as the input, so a cipher that holds back bytes inside
    // update fails here.
    check(result.size == alignedLength) { "Encrypted bytes size is ${result.size}, expected $alignedLength" }
    return result
  }

  fun unsupportedWrite(input: Int): Nothing {
    throw UnsupportedOperationException()
  }

  companion object {
    private const val TAG = "SecureLogEncryptingOutputStream"
    private const val blockSize = 16
  }
}
