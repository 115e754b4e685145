/*
 * Unwraps each Result to its DeviceInfo and forwards it; a failure is forwarded as null.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class DeviceInfoMapCollector(private val downstream: FlowCollector<DeviceInfo?>) : FlowCollector<Result<DeviceInfo>> {
  override suspend fun emit(value: Result<DeviceInfo>) {
    downstream.emit(value.getOrNull())
  }
}
