package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that emits whether each set of connection types from the source [flow] is non-empty.
 */
internal class AvailableFlow(
  private val flow: Flow<Set<ConnectionType>>
) : Flow<Boolean> {
  /**
   * Emits one Boolean per source set: true for a non-empty set, false for an empty one.
   */
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    flow.collect(object : FlowCollector<Set<ConnectionType>> {
      override suspend fun emit(value: Set<ConnectionType>) {
        collector.emit(value.isNotEmpty())
      }
    })
  }
}
