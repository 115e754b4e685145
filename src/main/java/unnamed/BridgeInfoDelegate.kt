package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * Single-method interface, so a lambda can implement it. BridgeManager treats isError as meaning
 * errorCode is non-null, and otherwise data as non-null.
 */
fun interface BridgeInfoDelegate {
    /**
     * Requests the current information of the bridge.
     *
     * @param deviceInfo Information needed to form the request to the server
     * @param onBridgeInfoAvailable Callback notified once the bridge information is available
     * @return available information of this bridge or error
     */
    @Throws(InterruptedException::class)
    fun requestBridgeInfo(
        deviceInfo: DeviceInfo,
        onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
    ): OperationOutcome<DeviceInfo, BridgeInfoResult, Throwable>
}
