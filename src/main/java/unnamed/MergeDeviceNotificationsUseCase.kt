package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.merge

/**
 * Gets all device connection types of a device, and returns a merged flow of notifications
 * from all supported device connections that implement [DeviceNotificationObserver].
 */
class MergeDeviceNotificationsUseCase(
    private val deviceConnections: ConnectableDevice
) : DeviceNotificationObserver {
    /**
     * Re-runs whenever supportedConnectionTypes emits, and all calls reuse the same
     * sinceTimestamp.
     */
    override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2> {
        // flatMapLatest cancels the previous merged flow when the set of types changes.
        return deviceConnections.supportedConnectionTypes.flatMapLatest { connectionTypes ->
            observeNotificationsOfTypes(connectionTypes, sinceTimestamp)
        }
    }

    fun observeNotificationsOfTypes(
        connectionTypes: Set<ConnectionType>,
        sinceTimestamp: Long
    ): Flow<Notification2> {
        if (connectionTypes.isEmpty()) return emptyFlow()

        // Connections that are not observers are dropped, and if none remain the result is empty.
        return connectionTypes.mapNotNull { type ->
            deviceConnections.findConnection(type) as? DeviceNotificationObserver
        }.takeIf { it.isNotEmpty() }?.map {
            it.observeDeviceNotifications(sinceTimestamp)
        }?.merge() ?: emptyFlow()
    }
}
