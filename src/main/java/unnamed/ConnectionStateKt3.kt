/*
 * Waits on a stream of connection states until a Ready state arrives, optionally bounded by a
 * timeout, and offers helpers that read a state's access level, the latest state of a shared flow,
 * a status string for each disconnection reason and connected or disconnected checks. In
 * awaitConnectionReady, the local await function updates the attempt counter and the last
 * disconnection reason as states arrive. The timeout branch reads that last reason afterwards to
 * choose the error status, so both variables must be kept outside await.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceConnectionAttemptException
import unnamed.firstNotNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.withTimeoutOrNull

/** Suspend until the connection is ready, capturing the last DisconnectionReason on the way. */
internal suspend fun awaitConnectionReady(
    stateFlow: Flow<ConnectionState>, timeoutMillis: Long
): ConnectionState.Ready {
    // attempts counts AUTH_NETWORK_ERROR states, and lastDisconnectReason holds the most recent
    // reason seen; it stays NONE if no ReasonState arrives before the timeout.
    var attempts = 0
    var lastDisconnectReason = DisconnectionReason.NONE

    /** Returns the first Ready state; fails on an unavailable link or on the third network error. */
    suspend fun await(): ConnectionState.Ready =
        stateFlow.mapLatest { connectionState ->
            if (connectionState is ConnectionState.ReasonState){
                // mapLatest cancels this block when a newer state arrives, so a LINK_UNAVAILABLE
                // state only fails the wait if no other state follows within the 500 ms delay.
                if (connectionState.reason == DisconnectionReason.LINK_UNAVAILABLE){
                    delay(500L)
                    throw DeviceConnectionAttemptException(connectionState.reason)
                }
                // The first and second network errors are tolerated; the third makes attempts
                // reach 3 and throws. For example, errors arriving as 1, 2, 3 pass, pass, throw.
                if (connectionState.reason == DisconnectionReason.AUTH_NETWORK_ERROR){
                    attempts++
                    if(attempts >= 3){
                        throw DeviceConnectionAttemptException(connectionState.reason)
                    }
                }
                // This is not reached when an exception is thrown above, so a thrown reason is
                // never stored here.
                lastDisconnectReason = connectionState.reason
            }
            // Non-Ready states map to null, leaving a Ready state as the only non-null value
            // handed to firstNotNull.
            connectionState as? ConnectionState.Ready
        }.firstNotNull()

    // A negative timeout waits with no limit. A timeout of zero makes withTimeoutOrNull return
    // null at once, so the error below is thrown without waiting.
    return if (timeoutMillis < 0) {
        await()
    } else {
        withTimeoutOrNull(timeoutMillis) { await() }
            ?: throw DeviceConnectionAttemptException(
                "Connection attempt timed out",
                status = when(lastDisconnectReason) {
                    // A timeout that follows a network error reports NETWORK_ERROR. Any other last
                    // reason, including NONE, reports CONNECTION_TIMEOUT.
                    DisconnectionReason.AUTH_NETWORK_ERROR -> lastDisconnectReason.status
                    else -> "CONNECTION_TIMEOUT"
                }
            )
    }
}

/** Returns access level if connection state is Ready or null otherwise */
internal val ConnectionState.accessLevel: AccessLevel3?
    get() = (this as? ConnectionState.Ready)?.accessLevel

/**
 * When the replay cache is empty this falls back to defaultState; otherwise it returns the first
 * cached entry.
 */
internal val SharedFlow<ConnectionState>.current: ConnectionState
    get() = replayCache.firstOrNull() ?: ConnectionState.defaultState

/**
 * LINK_UNAVAILABLE and TERMINATE_LOCAL_HOST share one status, and every reason not listed, NONE
 * included, maps to CONNECTION_LOST.
 */
internal val DisconnectionReason.status: String
    get() = when(this){
        DisconnectionReason.LINK_UNAVAILABLE, DisconnectionReason.TERMINATE_LOCAL_HOST -> "LINK_UNAVAILABLE"
        DisconnectionReason.FAILED_TO_CONNECT -> "FAILED_TO_CONNECT"
        DisconnectionReason.TERMINATE_PEER_USER -> "CONNECTION_TERMINATED"
        DisconnectionReason.AUTH_NETWORK_ERROR -> "NETWORK_ERROR"
        DisconnectionReason.TIMEOUT -> "CONNECTION_TIMEOUT"
        else -> "CONNECTION_LOST"
    }

/** Whether the state represents any form of connectivity. */
internal fun ConnectionState.isConnectedState(authenticatedOnly: Boolean = true): Boolean =
    when (this) {
        is ConnectionState.Initializing -> !authenticatedOnly
        is ConnectionState.Ready -> true
        else -> false
    }

/** Whether the state represents no connectivity. */
internal fun ConnectionState.isDisconnectedState(authenticatedOnly: Boolean = true): Boolean =
    !isConnectedState(authenticatedOnly)
