/*
 * Computes short hashes of the app's own signing certificates and caches the list per helper
 * instance. getAppSignatures runs computeSignatures at most once under a lock and keeps the
 * result, and getAppSignature takes its first entry. computeSignatures picks the certificate API
 * that suits the running Android version and passes each certificate to hashSignature. Failures
 * are logged and become an empty list or a dropped entry.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import java.security.MessageDigest

/**
 * Helper class to compute app signature hashes.
 */
class AppSignatureHelper(private val context: Context) {
    
    @Volatile
    private var cachedSignatures: List<String>? = null
    
    /**
     * Gets the app's signature hashes, computing them only once.
     */
    fun getAppSignatures(): List<String> {
        cachedSignatures?.let { return it }
        return synchronized(this) {
            // Checks again inside the lock so that two racing first calls compute only once. An
            // empty list from a failed computation is cached too, so it is never retried.
            cachedSignatures ?: computeSignatures().also { cachedSignatures = it }
        }
    }
    
    /**
     * Gets the primary app signature
     */
    fun getAppSignature(): String? {
        return getAppSignatures().firstOrNull()
    }
    
    fun computeSignatures(): List<String> {
        return try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            
            // API 28 and up read signingInfo with GET_SIGNING_CERTIFICATES; older releases fall
            // back to the deprecated signatures field.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android 9+ use SigningInfo
                val signingInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo
                
                if (signingInfo != null) {
                    // With several signers, every current signer is hashed; with one signer, every
                    // certificate in its history is hashed, so the result can still hold more than
                    // one entry.
                    if (signingInfo.hasMultipleSigners()) {
                        signingInfo.apkContentsSigners
                    } else {
                        signingInfo.signingCertificateHistory
                    }
                } else {
                    null
                }
            } else {
                // Older Android versions
                @Suppress("DEPRECATION")
                val packageInfo = packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                @Suppress("DEPRECATION")
                packageInfo.signatures
            }
            
            // Signatures whose hashing fails are dropped by mapNotNull, and a null array gives an
            // empty list.
            signatures?.mapNotNull { signature ->
                hashSignature(packageName, signature.toByteArray())
            } ?: emptyList()
        } catch (t: Throwable) {
            logger.warnWithThrowable(t, "Failed to compute app signatures")
            emptyList()
        }
    }
    
    /**
     * Creates a signature hash: Base64 of the first 9 bytes of the SHA-256 of
     * "packageName signatureHex", cut to 11 characters.
     */
    fun hashSignature(packageName: String, signatureBytes: ByteArray): String? {
        return try {
            val input = "$packageName ${signatureBytes.toHexString()}"
            val md = MessageDigest.getInstance("SHA-256")
            val hash = md.digest(input.toByteArray(Charsets.UTF_8))
            
            // Nine bytes encode to exactly 12 Base64 characters with no padding, and substring
            // keeps the first 11.
            Base64.encodeToString(hash.copyOfRange(0, 9), Base64.NO_WRAP or Base64.NO_PADDING)
                .substring(0, 11)
        } catch (t: Throwable) {
            logger.warnWithThrowable(t, "Failed to hash app signature")
            null
        }
    }
    
    fun ByteArray.toHexString(): String {
        val result = StringBuilder(size * 2)
        for (byte in this) {
            // Masks the sign bit so that a byte of -1 becomes 255 and prints as ff; a byte of 0x1A
            // splits into 1 and 10 and prints as 1a.
            val value = byte.toInt() and 0xFF
            result.append("0123456789abcdef"[value ushr 4])
            result.append("0123456789abcdef"[value and 0x0F])
        }
        return result.toString()
    }
    
    companion object {
        private val logger = LunaLoggerFactory.getLogger("AppSignatureHelper")
    }
}
