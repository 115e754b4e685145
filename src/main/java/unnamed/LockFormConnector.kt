/*
 * Maps device info to a discovery outcome by the kind of connected device: BleLocalWifiRemote
 * succeeds, and every other kind fails with ILLEGAL_ARGUMENT and an exception naming its type.
 */
package unnamed

import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class LockFormConnector: DeviceDiscoveryAgent {
  override fun discover(deviceInfo: DeviceInfo): OperationOutcome<DiscoveryInfo, ErrorReason, Throwable> = when (deviceInfo.deviceIdentification.connectedDevice) {
      is ConnectedDevice.BleLocalWifiRemote -> OperationOutcome(NonSdkBleLockDiscoveryInfo(deviceInfo.deviceIdentification.lock!!))
      else -> OperationOutcome(ErrorReason.ILLEGAL_ARGUMENT, IllegalArgumentException("Device type ${deviceInfo.deviceIdentification.connectedDevice.type} not in lock form not supported"))
    }
}
