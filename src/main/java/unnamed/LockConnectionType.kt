package unnamed

/** How a credential operation reaches the lock. */
sealed class LockConnectionType {
    /** Through a connection that the caller manages and keeps open. */
    data class Managed(val connection: ManagedLockConnection) : LockConnectionType()
}
