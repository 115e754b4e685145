/*
 * Enumerates three credential kinds: app, entry code and fingerprint.
 */
package unnamed

enum class CredentialType2 {
    APP,
    ENTRY_CODE,
    FINGERPRINT
}
