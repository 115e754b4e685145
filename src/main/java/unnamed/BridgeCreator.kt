package unnamed

import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/** Registers a new bridge with the server from what the setup learned of it. */
interface BridgeCreator {
    fun createBridge(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, ModifyError, Throwable>
}
