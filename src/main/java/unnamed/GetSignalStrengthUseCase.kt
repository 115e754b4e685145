package unnamed

import com.bradalia.luna.model.Bridge.BridgeOperation
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import java.util.concurrent.CancellationException

/**
 * Use case for retrieving signal strength readings for both WiFi and BLE connections.
 *
 * Both readings are taken from the lock status returned by a bridge operation.
 *
 * The use case provides signal strength readings with quality metrics (GOOD, POOR)
 * to help users understand the health of their connections.
 *
 * The signal quality is evaluated based on connection-specific thresholds:
 * - **BLE signal**: GOOD (>= -80 dBm), otherwise POOR
 * - **WiFi signal**: GOOD (>= -65 dBm), otherwise POOR
 *
 * @property bridgeApi The API client for bridge commands
 * @property lockRepository The repository for lock data
 */
class GetSignalStrengthUseCase(
    private val bridgeApi: AugustAPIClientWrapper,
    private val lockRepository: LockRepository
) {
    /**
     * Retrieves signal strength readings for both WiFi and BLE connections.
     *
     * The readings include:
     * - **WiFi signal**: RSSI in dBm, quality level, signal-to-noise ratio (SNR), and WiFi band
     * - **BLE signal**: RSSI in dBm and quality level
     *
     * @param lockId The id of the lock to load from the lock repository.
     * @param bridgeOperation The type of bridge operation to perform (default: [BridgeOperation.STATUS]).
     * @param keepPersistentConnection Whether to keep the connection alive between calls (default: false).
     * @param isSetup Whether this is for initial setup (default: false).
     * @param show5ghz Whether to show 5GHz band status (default: false).
     * @param overrideForTesting Test-only override passed on to the bridge command (default: false).
     *
     * @return Result containing [SignalStrengthReadings] if successful, or RetrievalState error.
     *   Possible error states include:
     *   - `LockNotFound`: Lock not found in repository
     *   - `Cancelled`: Operation was cancelled
     *   - `BridgeOffline`: Bridge is offline
     *   - `FailedToRetrieve`: General failure
     */
    suspend operator fun invoke(
        lockId: String,
        bridgeOperation: BridgeOperation = BridgeOperation.STATUS,
        keepPersistentConnection: Boolean = false,
        isSetup: Boolean = false,
        show5ghz: Boolean = false,
        overrideForTesting: Boolean = false
    ): Result<SignalStrengthReadings, RetrievalState> {

        // Get the lock from the lock repository
        val lock = lockRepository.loadLock(lockId)
            ?: return failure(RetrievalState.LockNotFound)

        // 1. Retrieve the lock status through the bridge
        val wifiResult: Result<JsonObject, Throwable> = try {
            // Every throwable from the bridge call is captured as a failure value, so nothing
            // thrown by sendRemoteCommandSync escapes this method.
            success(
                bridgeApi.sendRemoteCommandSync(
                    lock = lock,
                    bridgeOperation = bridgeOperation,
                    keepAlive = keepPersistentConnection,
                    isSetup = isSetup,
                    show5ghz = show5ghz,
                    overrideForTesting = overrideForTesting
                )
            )
        } catch (e: Throwable) {
            failure(e)
        }

        // Cancellation is returned as Cancelled rather than rethrown; any other throwable is
        // wrapped in FailedToRetrieve.
        if (wifiResult.isFailure) {
            val e = wifiResult.error
            return failure(
                when (e) {
                    is CancellationException -> RetrievalState.Cancelled
                    else -> RetrievalState.FailedToRetrieve(e)
                }
            )
        }

        // 2. Check the bridge response for errors
        val bridgeResponse = wifiResult.value
        // A JSON null "error" counts as no error.
        val error = bridgeResponse.get("error")?.takeIf { !it.isJsonNull() }
        // The offline code is checked before the generic error, so a response carrying both code
        // 98 and an error reports BridgeOffline.
        if (bridgeResponse.isBridgeOfflineError()) {
            return failure(RetrievalState.BridgeOffline)
        }
        if (error != null) {
            return failure(RetrievalState.FailedToRetrieve(IllegalStateException("Bridge command failed: $error")))
        }

        // 3. Parse bridge response to extract the signal data
        val status = RemoteLockStatus(lockId, bridgeResponse)
        // The parsed status can still report the bridge offline when the response has neither an
        // error nor code 98.
        if (status.isBridgeOffline) {
            return failure(RetrievalState.BridgeOffline)
        }

        // 4. Construct final result with both WiFi and BLE signal data
        val result = status.toSignalStrength()

        return success(result)
    }

    internal fun bleQuality(rssi: Int): SignalQuality {
        return when {
            // The bound is inclusive: -80 dBm is GOOD, -81 dBm is POOR.
            rssi >= -80 -> SignalQuality.GOOD
            else -> SignalQuality.POOR
        }
    }

    internal fun wifiQuality(rssi: Int): SignalQuality {
        return when {
            // The bound is inclusive: -65 dBm is GOOD, -66 dBm is POOR. This is stricter than BLE,
            // so -70 dBm is POOR for WiFi but GOOD for BLE.
            rssi >= -65 -> SignalQuality.GOOD
            else -> SignalQuality.POOR
        }
    }

    // Error code 98 in a bridge response means the bridge is offline
    internal fun JsonObject.isBridgeOfflineError(): Boolean {
        // A missing or JSON null "code" means not offline.
        val code = get("code")?.takeIf { !it.isJsonNull() }
        return code != null && code.getAsInt() == 98
    }

    /**
     * Each quality is derived from the same RSSI that is stored in its reading, so the two always
     * agree.
     */
    internal fun RemoteLockStatus.toSignalStrength(): SignalStrengthReadings {
        val wifiSignal = SignalReading.Wifi(
            rssi = wifiRSSI,
            quality = wifiQuality(wifiRSSI),
            snr = wifiSNR,
            band = wifiBand
        )

        val bleSignal = SignalReading.Ble(
            rssi = bleRSSI,
            quality = bleQuality(bleRSSI)
        )

        val result = SignalStrengthReadings(
            wifi = wifiSignal,
            ble = bleSignal
        )
        return result
    }

    companion object
}
