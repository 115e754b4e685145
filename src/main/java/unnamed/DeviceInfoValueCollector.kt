/*
 * Forwards the DeviceInfo held by each Result; a failed Result becomes null rather than being
 * dropped.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class DeviceInfoValueCollector(private val downstream: FlowCollector<DeviceInfo?>) :
  FlowCollector<Result<DeviceInfo>> {
  override suspend fun emit(value: Result<DeviceInfo>) {
    downstream.emit(value.getOrNull())
  }
}
