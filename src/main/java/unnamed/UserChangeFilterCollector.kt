/*
 * Passes only UserChangeNotification values downstream and drops every other value without an
 * error.
 */
package unnamed

import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import kotlinx.coroutines.flow.FlowCollector

class UserChangeFilterCollector(
    private val downstream: FlowCollector<Any>,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (value is UserChangeNotification) {
            downstream.emit(value)
        }
    }
}
