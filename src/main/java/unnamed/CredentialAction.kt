package unnamed

/** The step of a credential change sent to a lock: the intent first, then the commit. */
enum class CredentialAction {
    INTENT,
    COMMIT
}
