/*
 * Flow wrappers that, on each collect, collect their upstream again through a wrapping collector.
 * FilteredFlow narrows values to FirmwareVersionsUpdated events through FilterIsInstanceCollector,
 * and UserChangeNotificationFlow forwards through FilteredCollector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification

private class FilteredFlow(
    private val upstream: Flow<Any?>,
) : Flow<DeviceEvent.FirmwareVersionsUpdated> {
    override suspend fun collect(collector: FlowCollector<DeviceEvent.FirmwareVersionsUpdated>) {
        upstream.collect(FilterIsInstanceCollector(collector))
    }
}

/**
 * Passes on only the [UserChangeNotification] values of [flow].
 */
internal class UserChangeNotificationFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(FilteredCollector(collector))
    }
}
