/*
 * Filters a Result flow to its successes through PresentDeviceInfoFlowCollector; failed elements
 * are skipped and collection continues.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PresentDeviceInfoFlowAll(private val upstream: Flow<Result<DeviceInfo>>) : Flow<Result<DeviceInfo>> {
  override suspend fun collect(collector: FlowCollector<Result<DeviceInfo>>) {
    upstream.collect(PresentDeviceInfoFlowCollector(collector))
  }
}
