package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class BridgeInfoRepository(
    private val mApi: AugustAPIClientWrapper
) : DeviceRepository {
    companion object {
        private val log = LoggerFactory.getLogger(BridgeInfoRepository::class.java.simpleName)
    }

    /**
     * onBridgeInfoAvailable is never invoked and no API call is made. Callers get back a
     * PendingResult wrapping the given deviceInfo.
     */
    override fun fetchBridgeInfo(
        deviceInfo: DeviceInfo,
        onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
    ): PendingResult<DeviceInfo, SetupProgress, Throwable> {
        val pending = PendingResult<DeviceInfo, SetupProgress, Throwable>(deviceInfo)

        log.debug("Doing nothing returning the deviceInfo")

        return pending
    }
}
