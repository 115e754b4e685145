package unnamed

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the notifications stamped at or after [minTimestamp]. */
internal class MinTimestampCollector(
  private val delegate: FlowCollector<Notification2>,
  private val minTimestamp: Long,
) : FlowCollector<Notification2> {
  override suspend fun emit(value: Notification2) {
    // The bound is inclusive, so a notification stamped exactly at minTimestamp still passes.
    if (value.getNotificationTimestamp() >= minTimestamp) {
      delegate.emit(value)
    }
  }
}
