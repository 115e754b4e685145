/*
 * Registers a bridge for a connected device through the API client and returns updated device
 * info. createBridge blocks while the request runs. On success it stores the returned bridge id on
 * the connected device, and if a bridge wifi key comes back it swaps in an encrypter built from
 * that key. On failure it returns ModifyError.FAILED_TO_ADD together with the error.
 */
package unnamed

import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.wifi.setup.model.impl.BridgeDataEncrypter
import com.bradalia.luna.wifi.setup.model.impl.ConnectionAuthenticationImpl
import com.bradalia.luna.wifi.setup.model.impl.DeviceInfoImpl
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.decodeHex

class BridgeCreationDelegate(
    private val mApi: ApiClientWrapper,
    private val mBridgeModel: ServerType
) : BridgeCreator {

    /**
     * runBlocking holds the calling thread until the request finishes; if that thread is
     * interrupted, InterruptedException propagates, as the annotation declares.
     */
    @Throws(InterruptedException::class)
    override fun createBridge(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, ModifyError, Throwable> =
        runBlocking {
            LOGGER.C("Adding bridge with lock")
            // The cast makes the data-class copy calls below available; any other DeviceInfo
            // implementation fails here with ClassCastException.
            deviceInfo as DeviceInfoImpl
            // The address (the lock id) must be non-null, otherwise `!!` throws before any request is made.
            when (val result =
                mApi.createBridgeFromModel(deviceInfo.deviceIdentification.connectedDevice.serialNumber,
                    deviceInfo.deviceIdentification.connectedDevice.address!!,
                    mBridgeModel)) {
                is Result.Success -> {
                    val response = result.value
                    LOGGER.C("Successfully added bridge")
                    val connectionAuthenticationImpl =
                        response.bridgeWifiKey?.let {
                            // The key is decoded as hex, two characters per byte, so an odd-length
                            // or non-hex key throws instead of producing a failure outcome; with
                            // no key, the existing authentication is kept.
                            deviceInfo.connectionAuthentication.copy(encrypter = BridgeDataEncrypter(it.decodeHex().toByteArray(),
                                "AES/CBC/PKCS5Padding"))
                        } ?: deviceInfo.connectionAuthentication
                    // Only the bridge id and the authentication change; every other device field
                    // is copied from the input.
                    OperationOutcome(
                        deviceInfo.copy(
                            deviceIdentification = deviceInfo.deviceIdentification.copy(connectedDevice = deviceInfo.deviceIdentification.connectedDevice.withBridgeId(
                                response.bridgeID)),
                            authentication = connectionAuthenticationImpl).also {
                            LOGGER.C("Device info updated")
                        })
                }
                is Result.Failure -> {
                    LOGGER.f("Failure when adding bridge to lock. error ${result.error}")
                    // The request's error is carried alongside ModifyError, so callers see both
                    // the category and its cause.
                    OperationOutcome(ModifyError.FAILED_TO_ADD, result.error)
                }
            }
        }

    companion object {
        private val LOGGER = LoggerProvider.l(BridgeCreationDelegate::class.java.simpleName)
    }
}
