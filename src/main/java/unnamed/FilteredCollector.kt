/*
 * Wraps a collector so only UserChangeNotification values are forwarded; other values, including
 * null, are dropped silently.
 */
package unnamed

import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is UserChangeNotification) {
            collector.emit(value as T)
        }
    }
}
