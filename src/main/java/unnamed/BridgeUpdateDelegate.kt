package unnamed

import com.bradalia.luna.model.Bridge
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.runBlocking

/**
 * Brings the lock's bridge up to date once it was added or removed: an added bridge is fetched
 * from the server, stored through [BridgeRepository.update] and handed to onBridgeInfoAvailable;
 * a device left without a bridge id has its bridge detached locally.
 */
class BridgeUpdateDelegate(
    private val api: AugustAPIClientWrapper,
    private val bridgeRepository: BridgeRepository,
) : BridgeInfoDelegate {

    override fun requestBridgeInfo(
        deviceInfo: DeviceInfo,
        onBridgeInfoAvailable: (Outcome<Bridge>) -> Unit
    ): OperationOutcome<DeviceInfo, BridgeInfoResult, Throwable> = runBlocking {
        val lock = deviceInfo.deviceIdentification.lock
        val bridgeId = deviceInfo.deviceIdentification.connectedDevice.bridgeId
        val bridge = if (bridgeId == null) {
            null
        } else {
            when (val fetched = api.getBridgeInfo(bridgeId)) {
                is Result.Success -> fetched.value
                is Result.Failure -> return@runBlocking OperationOutcome(BridgeInfoResult.FAILED_TO_FETCH_BRIDGE_INFO, fetched.error)
            }
        }
        when (val updated = bridgeRepository.update(lock, bridge)) {
            is Result.Success -> {
                bridge?.let { onBridgeInfoAvailable(Outcome(it)) }
                OperationOutcome(deviceInfo)
            }
            is Result.Failure -> OperationOutcome(BridgeInfoResult.FAILED_TO_UPDATE_BRIDGE, updated.error)
        }
    }
}
