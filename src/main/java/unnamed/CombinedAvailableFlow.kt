package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Flow that emits true when any of the latest values of the source [flows] is true.
 */
internal class CombinedAvailableFlow(
  private val flows: Array<Flow<Boolean>>
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    // combine emits nothing until every source flow has emitted at least once.
    combine(*flows) { it.any { a -> a } }.collect(collector)
  }
}
