package unnamed

/** An operation the app asks a lock to perform. */
enum class LockActionType {
    LOCK,
    UNLOCK,
    SECURE,
    CALIBRATE,
}
