/*
 * Finds the CA certificate that issued a given certificate. CA certificates are indexed by subject
 * name. transform tries each one filed under the certificate's issuer name and returns the first
 * whose public key verifies the signature. It returns null when none does, and any verify
 * exception counts as no match.
 */
package unnamed

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class IssuerCertificateStore(vararg caCerts: X509Certificate) : CertificateTransformer {
    private val certsByIssuer = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()

    init {
        caCerts.forEach { cert -> certsByIssuer.getOrPut(cert.subjectX500Principal) { mutableSetOf() }.add(cert) }
    }

    override fun transform(cert: X509Certificate) =
        certsByIssuer[cert.issuerX500Principal]?.firstNotNullOfOrNull {
            try {
                cert.verify(it.publicKey)
                it
            } catch (e: Exception) {
                null
            }
        }

    override fun equals(other: Any?): Boolean {
        return other === this || other is IssuerCertificateStore && other.certsByIssuer == certsByIssuer
    }

    override fun hashCode() = certsByIssuer.hashCode()
}
