/*
 * Turns each device info emission into whether it holds a bridge id; null info gives false.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HasBridgeFlow(private val delegate: Flow<DeviceInfo?>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    delegate.collect(HasBridgeCollector(collector))
  }
}
