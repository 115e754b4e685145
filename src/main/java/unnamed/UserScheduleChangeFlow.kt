/*
 * Each collection collects upstream afresh, routing every value through a new
 * UserScheduleChangeCollector that drops non-notification values before the given collector sees
 * them.
 */
package unnamed

import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the [UserChangeNotification] values of [upstream].
 */
public class UserScheduleChangeFlow(
    private val upstream: Flow<*>
) : Flow<UserChangeNotification> {
    override suspend fun collect(collector: FlowCollector<UserChangeNotification>) {
        upstream.collect(UserScheduleChangeCollector(collector))
    }
}
