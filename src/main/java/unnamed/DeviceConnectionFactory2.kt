/*
 * Declares a two-step device setup: create a connector from device and discovery info, then pass
 * it back with the same info to get a connection result.
 */
package unnamed

import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

interface DeviceConnectionFactory2 {
    fun createConnectionChannel(deviceInfo: DeviceInfo, discoveryInfo: DiscoveryInfo): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable>
    fun createConnectionResult(
        deviceInfo: DeviceInfo,
        discoveryInfo: DiscoveryInfo,
        connectionInterface: DeviceSetupConnector
    ): OperationOutcome<Unit, DeviceOperationError, Throwable>
}
