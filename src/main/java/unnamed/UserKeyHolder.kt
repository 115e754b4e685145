/*
 * Exposes a versioned user identifier together with key bytes that may be null.
 */
package unnamed

interface UserKeyHolder {
    val version: Int

    val userId: String

    val keyBytes: ByteArray?
}
