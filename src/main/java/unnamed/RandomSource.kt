package unnamed

import java.security.SecureRandom

/**
 * The random source of the online handshake: AugustEncryptionV2 draws its two nonces from it, as
 * AugustEncryption draws its own from a SecureRandom.
 */
object RandomSource {
    val random = SecureRandom()
}
