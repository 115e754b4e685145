package unnamed

import org.spongycastle.asn1.pkcs.RSAPublicKey

/**
 * Reads a bare PKCS#1 RSA public key (the ASN.1 SEQUENCE of modulus and public exponent), as the
 * cipher setup tries before the X.509 encoding. A key in another encoding throws a
 * RuntimeException (IllegalArgumentException), which its callers catch.
 */
object RsaKeyParser {
    fun parse(key: ByteArray): RSAPublicKey = RSAPublicKey.getInstance(key)
}
