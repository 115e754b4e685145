package unnamed

import java.math.BigInteger
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import javax.net.ssl.X509TrustManager

/**
 * Trust manager that accepts a server only if its leaf certificate carries the pinned public key.
 */
internal class PublicKeyPinningTrustManager(pubKey: String) : X509TrustManager {
    private val pinnedPublicKey: String = pubKey

    /**
     * Client certificates are not checked.
     */
    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) { }

    /**
     * This method checks if the server's leaf certificate has the pinned public key.
     *
     * @throws IllegalArgumentException | thrown on unsuited X509Certificate array object.
     * @throws CertificateException | thrown on incorrect certificate pin match.
     */
    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String) {
        // validate Certificate and throw exceptions on failure
        if (chain == null) throw IllegalArgumentException("checkServerTrusted: X509Certificate array is null")
        if (chain.isEmpty()) throw IllegalArgumentException("checkServerTrusted: X509Certificate is empty")
        // Only the leaf certificate is checked. A non-RSA key makes the cast throw
        // ClassCastException, not CertificateException.
        val pubKey = (chain[0].publicKey as RSAPublicKey).encoded.let {
            // Signum 1 reads the encoded bytes as unsigned. Hex has no padding, so bytes 0x0A 0xFF
            // give "aff".
            BigInteger(1 /* positive */, it).toString(16)
        }
        // Case-insensitive, so the pin may be written in upper- or lower-case hex.
        if (!pinnedPublicKey.equals(pubKey, ignoreCase = true)) {
            throw CertificateException("checkServerTrusted: Expected public key: $pinnedPublicKey, got public key:$pubKey")
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf()
    }
}
