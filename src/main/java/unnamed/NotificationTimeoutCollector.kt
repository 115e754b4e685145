/*
 * Forwards only notifications stamped at or after since. A timestamp equal to since still passes,
 * and earlier ones are dropped.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class NotificationTimeoutCollector(
    private val downstream: FlowCollector<Notification>,
    private val since: Long,
) : FlowCollector<Notification> {

    override suspend fun emit(value: Notification) {
        if (value.getNotificationTimestamp() >= since) {
            downstream.emit(value)
        }
    }
}
