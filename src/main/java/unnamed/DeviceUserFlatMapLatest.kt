/*
 * Chooses the single-device flow for the current user: a non-null user id gets the provider's flow
 * for this device, a null id a single null.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class DeviceUserFlatMapLatest(
  private val provider: AugustDeviceDataProvider,
  private val deviceId: DeviceId
) {
  suspend operator fun invoke(collector: FlowCollector<DeviceInfo?>, userId: UserId?) {
    collector.emitAll(
      if (userId != null) provider.getDeviceFlowAccess(deviceId)
      else flowOf(null)
    )
  }
}
