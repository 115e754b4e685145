/*
 * Passes on only the emitted values that are UserChangeNotification instances, dropping every
 * other value, including null, without error.
 */
package unnamed

import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import kotlinx.coroutines.flow.FlowCollector

class UserCredentialChangeCollector(
    private val downstream: FlowCollector<UserChangeNotification>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is UserChangeNotification) {
            downstream.emit(value)
        }
    }
}
