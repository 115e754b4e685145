package unnamed

import org.slf4j.LoggerFactory
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class BridgeInfoRepository(
    private val mApi: AugustAPIClientWrapper
) : BridgeInfoDelegate {
    companion object {
        private val log = LoggerFactory.getLogger(BridgeInfoRepository::class.java.simpleName)
    }

    /**
     * onBridgeInfoAvailable is never invoked and no API call is made. Callers get back an
     * OperationOutcome wrapping the given deviceInfo.
     */
    override fun requestBridgeInfo(
        deviceInfo: DeviceInfo,
        onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
    ): OperationOutcome<DeviceInfo, BridgeInfoResult, Throwable> {
        val pending = OperationOutcome<DeviceInfo, BridgeInfoResult, Throwable>(deviceInfo)

        log.debug("Doing nothing returning the deviceInfo")

        return pending
    }
}
