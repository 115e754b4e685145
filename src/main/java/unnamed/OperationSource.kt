/*
 * Runs device commands and serves notifications by forwarding observeDeviceNotifications to its
 * event source's eventsSince stream.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface OperationSource : DeviceNotificationSource {
    val source: EventSource

    suspend fun executeOperation(operation: DeviceCommand)

    override fun observeDeviceNotifications(sinceTimestamp: Long): Flow<Notification2> =
        source.eventsSince(sinceTimestamp)
}
