package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the notifications of [upstream] whose timestamp is not before [since].
 */
public class DeviceNotificationFlow(
    private val upstream: Flow<Notification>,
    private val since: Long
) : Flow<Notification> {
    /**
     * The cutoff is inclusive: a notification stamped exactly at since is still passed on.
     */
    override suspend fun collect(collector: FlowCollector<Notification>) {
        upstream.collect(DeviceNotificationCollector(collector, since))
    }
}
