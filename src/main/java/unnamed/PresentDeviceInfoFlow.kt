/*
 * Filters a Result flow to its successes by collecting the upstream through
 * PresentDeviceInfoCollector; failures are dropped, not rethrown.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PresentDeviceInfoFlow(private val upstream: Flow<Result<DeviceInfo>>) : Flow<Result<DeviceInfo>> {
  override suspend fun collect(collector: FlowCollector<Result<DeviceInfo>>) {
    upstream.collect(PresentDeviceInfoCollector(collector))
  }
}
