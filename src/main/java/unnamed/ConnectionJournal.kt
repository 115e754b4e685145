/*
 * Mutable record of connection history: the current state plus timestamps and reasons for the
 * latest attempt, failure, ready and disconnection events.
 */
package unnamed

/**
 * Timestamps and the failure count start at 0, and reasons start as null.
 */
data class ConnectionJournal(
    var connectionState: ConnectionState? = null,
    var lastConnectionAttemptTimestamp: Long = 0L,
    var lastConnectionAttemptFailureCount: Long = 0L,
    var lastConnectionAttemptFailureTimestamp: Long = 0L,
    var lastConnectionAttemptFailureReason: DisconnectionReason? = null,
    var lastConnectionReadyTimestamp: Long = 0L,
    var lastDisconnectionTimestamp: Long = 0L,
    var lastDisconnectionReason: DisconnectionReason? = null
)
