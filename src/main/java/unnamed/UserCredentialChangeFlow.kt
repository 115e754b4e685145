/*
 * Wraps an untyped upstream flow so that collecting it hands each value to a
 * UserCredentialChangeCollector, which does the type filtering for the given collector.
 */
package unnamed

import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the [UserChangeNotification] values of [upstream].
 */
public class UserCredentialChangeFlow(
    private val upstream: Flow<*>,
) : Flow<UserChangeNotification> {
    override suspend fun collect(collector: FlowCollector<UserChangeNotification>) {
        upstream.collect(UserCredentialChangeCollector(collector))
    }
}
