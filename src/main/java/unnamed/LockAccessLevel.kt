package unnamed

/** A user's level of access to a lock, as chosen on the lock access-level screen. */
enum class LockAccessLevel {
    OWNER,
    GUEST,
    NONE,
}
