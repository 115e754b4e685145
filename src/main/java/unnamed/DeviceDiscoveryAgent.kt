package unnamed

import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/** Finds how to reach a device before setup connects to it (ConnectionPushService's discovery step). */
interface DeviceDiscoveryAgent {
    fun discover(deviceInfo: DeviceInfo): OperationOutcome<DiscoveryInfo, ErrorReason, Throwable>
}
