package unnamed

import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * Creation step for a lock that already has a bridge: the bridge is known to the server, so
 * nothing is created and the device info is passed on as it is.
 */
class BridgedDeviceInfoRepository : BridgeCreator {
    override fun createBridge(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, ModifyError, Throwable> =
        OperationOutcome(deviceInfo)
}
