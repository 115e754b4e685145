/*
 * Declares a device monitor: implementers handle events, read capability status, stream
 * notifications from a timestamp and expose identity fields.
 */
package unnamed

import com.tallevo.device.core.model.FirmwareVersion

public interface DeviceMonitor {
    /**
     * Forwards unchanged to handleNotification, so implementers need override only that method.
     */
    public suspend fun postNotification(notification: BaseEvent) {
        this.handleNotification(notification)
    }

    public fun observeSince(sinceTimestamp: Long): kotlinx.coroutines.flow.Flow<Notification>

    public suspend fun readStatus(): CapabilitySet

    public val serialNumber: String?

    public suspend fun handleNotification(notification: BaseEvent)

    public val configuration: AugustDeviceType

    public val firmwareVersion: FirmwareVersion?
}
