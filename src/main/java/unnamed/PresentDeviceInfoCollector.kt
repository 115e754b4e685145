/*
 * Passes on only successful results and silently drops every failure, so downstream never receives
 * an error value.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class PresentDeviceInfoCollector(private val downstream: FlowCollector<Result<DeviceInfo>>) :
  FlowCollector<Result<DeviceInfo>> {
  override suspend fun emit(value: Result<DeviceInfo>) {
    if (value.isSuccess) downstream.emit(value)
  }
}
