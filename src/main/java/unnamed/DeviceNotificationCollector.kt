/*
 * Forwards each notification whose timestamp is at or after since to the downstream collector,
 * dropping earlier ones.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

public class DeviceNotificationCollector(
    private val downstream: FlowCollector<Notification>,
    private val since: Long
) : FlowCollector<Notification> {
    override suspend fun emit(value: Notification) {
        if (value.timestamp() >= since) {
            downstream.emit(value)
        }
    }
}
