package unnamed

/** What a credential change does on the lock. */
enum class CredentialIntent {
    LOAD,
    UPDATE,
    ENABLE,
    DISABLE,
    DELETE
}
