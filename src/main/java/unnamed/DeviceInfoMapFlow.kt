/*
 * Maps a Result flow to nullable DeviceInfo by collecting the upstream through
 * DeviceInfoMapCollector, so failures arrive as null.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceInfoMapFlow(private val upstream: Flow<Result<DeviceInfo>>) : Flow<DeviceInfo?> {
  override suspend fun collect(collector: FlowCollector<DeviceInfo?>) {
    upstream.collect(DeviceInfoMapCollector(collector))
  }
}
