/*
 * Checks the server chain by comparing one certificate's public key, in hex, with a fixed pinned
 * value. Client checks do nothing, and no accepted issuers are reported.
 */
package unnamed

import java.math.BigInteger
import java.security.PublicKey
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import javax.net.ssl.X509TrustManager

// Accepts a server only when its first certificate carries the pinned RSA public key.
class PinnedKeyTrustManager : X509TrustManager {

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // Client certificates are not checked.
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // Both checks throw IllegalArgumentException, not CertificateException.
        requireNotNull(chain) { "checkServerTrusted: X509Certificate array is null" }
        require(chain.isNotEmpty()) { "checkServerTrusted: X509Certificate is empty" }

        // Only chain[0] is examined; the other certificates in the chain play no part in the
        // decision.
        val publicKey: PublicKey? = chain[0].publicKey

        // The cast accepts only RSA keys; any other key type throws ClassCastException.
        val downloadedKey = publicKey as RSAPublicKey
        // The encoded key bytes are read as a positive BigInteger (signum 1) and printed as hex
        // without leading zeros, then compared ignoring case.
        if (!EXPECTED_KEY_HEX.equals(
                BigInteger(1, downloadedKey.encoded).toString(16),
                ignoreCase = true
            )
        ) {
            throw CertificateException("checkServerTrusted: Received the wrong key.")
        }
    }

    /**
     * Returns an empty array, so no issuers are advertised.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()

    companion object {
        // The hex of the whole encoded public key, not just the modulus, in the same form the
        // comparison produces.
        private const val EXPECTED_KEY_HEX =
            "30820222300d06092a864886f70d01010105000382020f003082020a0282020100c048da8f03fe5be32cbaa8d60f6b83174a1a531f5983d4c9a98a051b47de68ee0f4a035a1e36d907f6570f4dc37f28a274f4c9ace182585f3d1eaaaacd53bca988ab3e93869b4c56981d282d7d7e86e42fd0a640e7c6118f9c5efff0130365694cb0fd6d8f1edc52952eceb593c4d3822086a8a00150c1bcf91bac65635da4801acbf511f87c75be64ffbbaf231a3e15e88bfa3433aec3c7930b21ccd87f7fa105385123c5b6b9abe199d9283e6ceb724949279a9951b6614b7c7aacefba1401181545a635a682dc92eb7bf776d9b4f138f94fb05531d243a33621eecfd8e056d1010fc0a958cd41c28245c377e6008adb17fa17cfea745ab30b3e1d3c633c9f94d54acf9e3dd513983bc7047127a09c6337b95975e1c93098aa14e61d8f5d2d74c48c4201f7898751cb9ce6bfbc870da332fe33cd44c62e1b3aa468455565d7351c89b3f44f6565bc772b09ec34cce3f42ea462ff79737779bf1d4c722c803b95aaf11cfbc58d83d40d97bd171d892be9c3ec17566c5a93371ec3b22e2dc98184605f56f60208c4193cb3b05d04e90d08053f7c4c0a1b72af91b842090c9da55f9b91b23fbdbfde757a780ab1bb1b63c2b00f1858af0e466e0a21de4c14b81d8840b3b398b5531d6c110e49d7152fea0fa2ba9390a560690ad68caf029343b96da5eda27eeb6b797cb96138215d730998c8a2d494a5cba67068f07d58cec7b10203010001"
    }
}
