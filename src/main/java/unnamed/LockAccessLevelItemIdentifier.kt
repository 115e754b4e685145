package unnamed

/** Identifies the rows of the lock access-level list. */
enum class LockAccessLevelItemIdentifier {
    ID_OWNER,
    ID_GUEST,
    ID_NONE,
    ID_PERMISSIONS,
}
