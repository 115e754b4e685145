/*
 * Forwards a result only when it is a success; failures are discarded without being rethrown or
 * logged.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class PresentDeviceInfoFlowCollector(private val downstream: FlowCollector<Result<DeviceInfo>>) : FlowCollector<Result<DeviceInfo>> {
  override suspend fun emit(value: Result<DeviceInfo>) {
    if (value.isSuccess) downstream.emit(value)
  }
}
