package unnamed

import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * Failures come back inside OperationOutcome; only InterruptedException is declared as thrown.
 */
interface DeviceSetupConnector {

    /**
     * Ends the connection to the device (the setup's last step).
     */
    fun disconnect(): Boolean

    /**
     * Attempt to Connect to device using the information setup with.
     */
    @Throws(InterruptedException::class)
    fun connect(
        deviceInfo: DeviceInfo,
        deviceDiscoveryInfo: DiscoveryInfo,
        connectionCredentials: ConnectionCredentials,
    ): OperationOutcome<Unit, DeviceSetupError, Throwable>
}
