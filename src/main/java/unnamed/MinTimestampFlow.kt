/*
 * Filters a notification flow to those stamped at or after minTimestamp. Each collect wraps its
 * collector in a new MinTimestampCollector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MinTimestampFlow(
  private val delegate: Flow<Notification2>,
  private val minTimestamp: Long,
) : Flow<Notification2> {
  override suspend fun collect(collector: FlowCollector<Notification2>) {
    delegate.collect(MinTimestampCollector(collector, minTimestamp))
  }
}
