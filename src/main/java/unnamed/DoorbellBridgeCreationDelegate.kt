/*
 * Creates a doorbell bridge in two steps. First the injected EncryptionModifier produces device
 * info that carries encryption keys. Then the API client registers a DOORBELL bridge using the
 * connected device's serial number and address. Any failure ends the call early with an
 * OperationOutcome holding a ModifyError and a throwable. On success the outcome holds the
 * encryption-updated device info with the new bridge ID, and the calling thread stays blocked
 * until the network call finishes.
 */
package unnamed

import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.logError
import com.bradalia.luna.wifi.setup.model.impl.DeviceInfoImpl
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.runBlocking

internal class DoorbellBridgeCreationDelegate(
    private val mApi: AugustAPIClientWrapper,
    private val mDummyDoorbellBridgeCreationDelegate: EncryptionModifier
) : BridgeCreator {

    override fun createBridge(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, ModifyError, Throwable> {
        logger.info("Modifying encryption")

        // This check guards the later `connectedDevice.address!!`. It fails with
        // MISSING_ASSOCIATED_LOCK_ID before any encryption or network work is done.
        if (deviceInfo.deviceIdentification.connectedDevice.address == null) {
            logger.error("Lock id is null")
            return OperationOutcome(
                ModifyError.MISSING_ASSOCIATED_LOCK_ID,
                NullPointerException("The lock id is null")
            )
        }

        val modifyEncryptionResult = mDummyDoorbellBridgeCreationDelegate.createBridge(deviceInfo)
        val errorCode = modifyEncryptionResult.errorCode
        // A non-null errorCode marks failure. In that case the result's error is expected to be
        // non-null and the code is expected to be a ModifyError.
        if (errorCode != null) {
            val throwable = modifyEncryptionResult.error!!
            val error = errorCode as ModifyError
            logger.logError(error, throwable)
            return OperationOutcome(error, throwable)
        }

        // The bridge ID is attached to this encryption-updated copy and not to the incoming
        // deviceInfo. The serial number and address are still read from the incoming deviceInfo.
        val deviceInfoWithEncryptionKeys = modifyEncryptionResult.requireData() as DeviceInfo

        val connectedDevice = deviceInfo.deviceIdentification.connectedDevice

        // runBlocking holds the caller's thread until the suspend API call returns, so this method
        // must be called off the main thread.
        return runBlocking {
            val result = mApi.createBridgeFromModel(
                connectedDevice.serialNumber,
                connectedDevice.address!!,
                ServerType.DOORBELL
            )

            when (result) {
                is Result.Success -> {
                    // The cast needs a DeviceInfoImpl. Nested copy() calls replace only the
                    // connected device, giving it the server's bridgeID, and leave every other
                    // field unchanged.
                    OperationOutcome(
                        (deviceInfoWithEncryptionKeys as DeviceInfoImpl).copy(
                            deviceIdentification = deviceInfoWithEncryptionKeys.deviceIdentification.copy(connectedDevice =
                                deviceInfoWithEncryptionKeys.deviceIdentification.connectedDevice.withBridgeId(
                                    (result.value as CreateBridgeResponse).bridgeID
                                )
                            )
                        )
                    )
                }
                is Result.Failure -> {
                    logger.error("Failed to create doorbell bridge. error ${result.error}")
                    // Every API failure maps to FAILED_TO_ADD, with the server error passed along
                    // as the throwable.
                    OperationOutcome(ModifyError.FAILED_TO_ADD, result.error)
                }
            }
        }
    }

    companion object {
        /**
         * A single logger, named after the class's simple name, is shared by all instances.
         */
        private val logger = LoggerProvider.getLogger(
            DoorbellBridgeCreationDelegate::class.java.simpleName
        )
    }
}
