package unnamed

import kotlinx.coroutines.flow.first

/**
 * Returns a map of available connections with their current state.
 *
 * @param withEmpty whether to include connections with no attempts.
 */
fun ConnectableDevice.filterConnections(
    withEmpty: Boolean = false,
): Map<ConnectionType, ConnectionStats> {
    return ConnectionType.entries
        .map { connectionType ->
            connectionType to findStateProvider(connectionType)
        }
        .mapNotNull { (connectionType, screenStateProvider) ->
            val connectionStats = screenStateProvider?.state ?: return@mapNotNull null
            // With withEmpty false, connections without attempts are also left out.
            if (withEmpty || connectionStats.hasAttempts) {
                connectionType to connectionStats
            } else {
                null
            }
        }
        .associate { it }
}

/**
 * Returns the connection of type [connectionType] of this [ConnectableDevice]
 * if it is a [ScreenStateProvider].
 */
fun ConnectableDevice.findStateProvider(
    connectionType: ConnectionType
): ScreenStateProvider? =
    this.findConnection(connectionType) as? ScreenStateProvider

/**
 * Returns the connected connection types reported by this source.
 */
suspend fun ConnectableDevice.getConnectedTypes(): Set<ConnectionType> =
    availableConnectionTypes.first()
