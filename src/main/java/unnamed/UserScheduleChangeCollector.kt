/*
 * Forwards just the values that are UserChangeNotification instances to the downstream collector;
 * any other value or null is ignored.
 */
package unnamed

import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import kotlinx.coroutines.flow.FlowCollector

public class UserScheduleChangeCollector(
    private val downstream: FlowCollector<UserChangeNotification>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is UserChangeNotification) {
            downstream.emit(value)
        }
    }
}
