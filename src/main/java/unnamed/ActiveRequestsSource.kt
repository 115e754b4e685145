/*
 * Exposes the active and pending ConnectionType2 sets both as flows to observe and as current
 * snapshots.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface ActiveRequestsSource {
    val activeRequests: Flow<Set<ConnectionType2>>

    val pendingRequests: Flow<Set<ConnectionType2>>

    val currentActiveRequests: Set<ConnectionType2>

    val currentPendingRequests: Set<ConnectionType2>
}
