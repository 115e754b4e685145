/*
 * Models a connection's lifecycle as a closed set of states. Disconnected and FailedToConnect also
 * record when they were created, and Disconnected with reason NONE is the default.
 */
package unnamed

sealed class ConnectionState {
    data class Disconnected(override val reason: DisconnectionReason) :
        ReasonState,
        ConnectionState() {
        /**
         * Set once at construction and not a constructor property, so data class equality ignores
         * it: two instances with the same reason compare equal whatever their timestamps.
         */
        override val timestamp: Long = System.currentTimeMillis()
    }

    data class FailedToConnect(override val reason: DisconnectionReason) :
        ReasonState,
        ConnectionState() {
        override val timestamp: Long = System.currentTimeMillis()
    }

    /**
     * Not a ReasonState, so it has no timestamp.
     */
    data class Disconnecting(val reason: DisconnectionReason) :
        ConnectionState()

    data object Initializing : PendingState, ConnectionState()
    data object Connecting : PendingState, ConnectionState()

    data class Ready(
        val accessLevel: AccessLevel3
    ) :
        ConnectionState() {
        override fun toString(): String = "Ready(access=$accessLevel)"
    }

    interface PendingState

    // States that carry a reason and the time at which they were entered.
    interface ReasonState {
        val reason: DisconnectionReason

        val timestamp: Long
    }

    companion object {
        val defaultState: Disconnected = Disconnected(DisconnectionReason.NONE)
    }
}

