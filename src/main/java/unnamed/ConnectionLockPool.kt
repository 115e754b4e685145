/*
 * Keeps the list of currently held connection locks and reports its size to the contract after
 * each change. createLock returns an inner Connection whose onAcquired and onReleased hooks add it
 * to or remove it from the pool's list. Logging, the list change and the report all happen under
 * one lock, so each reported count matches the list at that moment. value returns a copy, which is
 * safe to iterate while locks change.
 */
package unnamed

import androidx.annotation.GuardedBy

internal class ConnectionLockPool(private val contract: LockContract) {
    /**
     * Guarded by its own monitor: every read and write synchronizes on locks.
     */
    @GuardedBy("itself") private val locks: ArrayList<Connection> = ArrayList()

    val value: List<Connection>
        get() = synchronized(locks) { locks.toList() }

    fun createLock(tag: String, connectionPriority: ConnectionPriority, loggable: Boolean): Connection {
        // The new lock is not in the list until its onAcquired hook runs.
        return TaggedConnectionLock(tag, connectionPriority, loggable)
    }

    private inner class TaggedConnectionLock(
        override val tag: String,
        private val connectionPriority: ConnectionPriority,
        private val loggable: Boolean,
    ) : Connection() {
        override val priority: ConnectionPriority
            get() = connectionPriority

        override fun isLoggable(): Boolean {
            return loggable
        }

        override fun onAcquired() {
            acquireConnection(this)
        }

        override fun onReleased() {
            releaseConnection(this)
        }
    }

    private fun acquireConnection(connectionLock: Connection) {
        synchronized(locks) {
            if (connectionLock.isLoggable()) {
                val logger = contract.logger
                // Verbose output happens only when the lock itself is loggable and the logger
                // enables level 2.
                if (logger.isLoggable(2)) {
                    logger.verbose(
                        "Acquiring connection lock '${connectionLock.tag}', priority=${connectionLock.priority} @ ${contract.description()}..."
                    )
                }
            }

            // ArrayList allows duplicates, so acquiring the same lock twice counts it twice.
            locks.add(connectionLock)
            contract.reportAcquired(locks.size)
        }
    }

    private fun releaseConnection(connectionLock: Connection) {
        synchronized(locks) {
            if (connectionLock.isLoggable()) {
                val logger = contract.logger
                if (logger.isLoggable(2)) {
                    logger.verbose("Releasing connection lock '${connectionLock.tag}' @ ${contract.description()}...")
                }
            }

            // Removes one occurrence only; if the lock is absent the list is unchanged, but the
            // size is still reported.
            locks.remove(connectionLock)
            contract.reportReleased(locks.size)
        }
    }

    interface LockContract {
        val logger: Logger

        fun description(): String

        fun reportAcquired(locksHeld: Int)

        fun reportReleased(locksHeld: Int)
    }
}
