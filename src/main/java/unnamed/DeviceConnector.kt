/*
 * Contract for connecting to a described device with credentials, returning an outcome typed by
 * Unit, SetupFailureReason2 and Throwable.
 */
package unnamed

import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

interface DeviceConnector {
    fun connect(deviceInfo: DeviceInfo, connectionCredentials: ConnectionCredentials): OperationOutcome<Unit, SetupFailureReason2, Throwable>
}
