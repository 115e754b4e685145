/*
 * Wraps a Boolean flow so that collectors receive only the false values, filtered through
 * FilterNotCollector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterNotFlow(private val delegate: Flow<Boolean>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    delegate.collect(FilterNotCollector(collector))
  }
}
