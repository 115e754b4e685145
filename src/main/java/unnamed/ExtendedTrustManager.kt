/*
 * Checks a server certificate chain with the platform's X509TrustManagerExtensions and returns the
 * chain it yields. A CertificateException becomes an SSLPeerUnverifiedException. Instances come
 * from wrapOrNull, which returns null when the extensions reject the trust manager.
 */
package unnamed

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/**
 * Certificate chain cleaner backed by [X509TrustManagerExtensions].
 * Use [ExtendedTrustManager.wrapOrNull] to safely instantiate.
 */
class ExtendedTrustManager(
    private val trustManager: X509TrustManager,
    private val extensions: X509TrustManagerExtensions,
) : CertificateChainCleaner() {

    @Suppress("UNCHECKED_CAST")
    @Throws(SSLPeerUnverifiedException::class)
    override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
        val peerCerts = (chain as List<X509Certificate>).toTypedArray()

        return try {
            // "RSA" is passed as the auth type. The list that checkServerTrusted returns is the
            // result of clean.
            extensions.checkServerTrusted(peerCerts, "RSA", hostname)
        } catch (e: CertificateException) {
            // initCause keeps the original CertificateException attached, and run throws the new
            // exception.
            SSLPeerUnverifiedException(e.message).initCause(e)
                .run { throw this }
        }
    }

    override fun equals(other: Any?): Boolean {
        // The trust managers are compared by reference, so two wrappers of the same instance are
        // equal. This matches the identity hash below.
        return other is ExtendedTrustManager && other.trustManager === trustManager
    }

    override fun hashCode(): Int {
        return System.identityHashCode(trustManager)
    }

    companion object {
        /**
         * Wraps the [X509TrustManager] if possible, otherwise returns null.
         */
        fun wrapOrNull(trustManager: X509TrustManager): ExtendedTrustManager? =
            try {
                X509TrustManagerExtensions(trustManager)
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException from the constructor becomes null, so no wrapper is
                // built.
                null
            }?.let { extensions -> ExtendedTrustManager(trustManager, extensions) }
    }
}
