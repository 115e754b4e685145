package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.doorbell.Doorbell

/**
 * Sends the Wi-Fi setup steps of one device to the metrics (WifiSetupLogger), with the device's
 * stored details: [initialize] loads the lock, bridge (VENUS) or doorbell of [deviceId] from its
 * repository; a device that isn't stored is logged without its details.
 */
class WifiMetricsDelegate(
    private val lockRepository: LockRepository,
    private val bridgeRepository: BridgeRepository,
    private val doorbellRepository: DoorbellRepository,
    private val deviceType: ProductType2,
    private val deviceId: String?,
) {
    private var lock: Lock? = null
    private var bridge: Bridge? = null
    private var doorbell: Doorbell? = null

    fun initialize() {
        when (deviceType) {
            ProductType2.LOCK -> lock = lockRepository.getLock(deviceId)
            ProductType2.VENUS -> bridge = bridgeRepository.getBridgeById(deviceId)
            ProductType2.DOORBELL -> doorbell = doorbellRepository.getDoorbell(deviceId)
        }
    }

    fun sendLog(wifiSetupLog: WifiSetupLogger.SetupStep, productType: ProductType2) {
        WifiSetupLogger.logStepEvent(productType, wifiSetupLog, lock, bridge, doorbell)
    }
}
