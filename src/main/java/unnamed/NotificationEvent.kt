/*
 * Event pairing a notification with its source device and connection type.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

data class NotificationEvent(
    val deviceId: DeviceId,
    val notification: Notification2,
    val connection: ConnectionType2
) : BaseEvent()
