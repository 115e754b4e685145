package unnamed

import com.bradalia.luna.wifi.setup.model.impl.DeviceInfoImpl
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * Removal step for a lock that already has a bridge: no server call, the bridge id is only
 * cleared locally, as [BridgeRemovalDelegate] does once the server removed it.
 */
class BridgedBridgeRemovalDelegate : DeviceSetupper {
    override fun startSetup(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, DeviceRemovalError, Throwable> {
        // Throws ClassCastException for any DeviceInfo that is not a DeviceInfoImpl.
        val impl = deviceInfo as DeviceInfoImpl
        return OperationOutcome(
            impl.copy(deviceIdentification = impl.deviceIdentification.copy(connectedDevice = impl.deviceIdentification.connectedDevice.withBridgeId(null)))
        )
    }
}
