/*
 * Declares one operation that maps an X509 certificate to another X509 certificate.
 */
package unnamed

import java.security.cert.X509Certificate

interface CertificateTransformer {
    fun transform(cert: X509Certificate): X509Certificate
}
