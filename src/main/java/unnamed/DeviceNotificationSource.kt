/*
 * Defines a contract for streaming a device's notifications from a start time, which defaults to
 * the call time; observation support is false unless an implementation overrides it.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface DeviceNotificationSource {
    fun observeDeviceNotifications(sinceTimestamp: Long = System.currentTimeMillis()): Flow<Notification2>
    val scope: CoroutineScope
    val isObservationSupported: Boolean
        get() = false
    val deviceId: String
}
