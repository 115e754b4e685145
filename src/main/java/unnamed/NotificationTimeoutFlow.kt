/*
 * Wraps a notification flow so every collection filters through NotificationTimeoutCollector with
 * the same since cutoff. Only notifications stamped at or after it are delivered.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationTimeoutFlow(
    private val upstream: Flow<Notification>,
    private val since: Long,
) : Flow<Notification> {

    override suspend fun collect(collector: FlowCollector<Notification>) = upstream.collect(
        collector = NotificationTimeoutCollector(
            downstream = collector,
            since = since,
        )
    )
}
