/*
 * Maps a Result flow to nullable DeviceInfo through DeviceInfoValueCollector; every upstream
 * element yields one downstream value, null on failure.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceInfoValueFlow(private val upstream: Flow<Result<DeviceInfo>>) :
  Flow<DeviceInfo?> {
  override suspend fun collect(collector: FlowCollector<DeviceInfo?>) {
    upstream.collect(DeviceInfoValueCollector(collector))
  }
}
