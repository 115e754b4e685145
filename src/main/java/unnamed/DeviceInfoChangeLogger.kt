/*
 * Logs each device-info change at verbose level; the device id is added to the message only when
 * the info is null.
 */
package unnamed

import com.tallevo.device.core.model.DeviceId

class DeviceInfoChangeLogger(private val deviceId: DeviceId) {
  suspend operator fun invoke(info: DeviceInfo?) {
    if (info != null) AugustDeviceDataProvider.log.verbose("Device info changed: $info")
    else AugustDeviceDataProvider.log.verbose("Device info changed: $info @ $deviceId")
  }
}
