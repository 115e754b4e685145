/*
 * Removes a bridge from a device during setup. startSetup checks that the connected device has a
 * bridge id and asks the API to disconnect that bridge. On success or an empty reply, it returns a
 * copy of the device info with the bridge id cleared. A missing bridge id or an API failure ends
 * early with an error outcome instead. The whole call blocks the calling thread through
 * runBlocking until the API reply arrives.
 */
package unnamed

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.logError
import com.bradalia.luna.wifi.setup.model.impl.DeviceInfoImpl
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.runBlocking

class BridgeRemovalDelegate(private val mApi: AugustAPIClientWrapper) : DeviceSetupper {
    override fun startSetup(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, DeviceRemovalError, Throwable> =
        runBlocking<OperationOutcome<DeviceInfo, DeviceRemovalError, Throwable>> {
            LOGGER.debug("removing bridge")

            // A missing bridge id yields DEVICE_ID_IS_NULL without calling the API, which also
            // keeps the !! below from throwing.
            if (deviceInfo.deviceIdentification.connectedDevice.bridgeId == null) {
                val errorOutcome = OperationOutcome<DeviceInfo, DeviceRemovalError, Throwable>(
                    DeviceRemovalError.DEVICE_ID_IS_NULL,
                    NullPointerException("The bridge id is null")
                )
                LOGGER.logError(errorOutcome.errorCode, errorOutcome.error)
                return@runBlocking errorOutcome
            }

            // ApiSuccess and ApiEmpty both fall through to clearing the bridge id locally; only
            // ApiFailure returns early with FAILED_TO_REMOVE_REMOTE.
            when (val response = mApi.disconnectBridge(deviceInfo.deviceIdentification.connectedDevice.bridgeId!!)) {
                is ApiSuccess -> {
                    response.body
                }
                is ApiFailure -> {
                    LOGGER.error("Failure when adding bridge to lock.  code=${response.raw.code}, errorBody=${response.message}", response.error)
                    return@runBlocking OperationOutcome(DeviceRemovalError.FAILED_TO_REMOVE_REMOTE, response.error)
                }
                is ApiEmpty -> {
                    // nothing to do
                }
            }

            LOGGER.debug("bridge removed")
            // deviceInfo must be a DeviceInfoImpl here, as the cast throws otherwise; the nested
            // copies keep every other field and set only the connected device's bridge id to null.
            val impl = deviceInfo as DeviceInfoImpl
            val result: DeviceInfoImpl = impl.copy(deviceIdentification = impl.deviceIdentification.copy(connectedDevice = impl.deviceIdentification.connectedDevice.withBridgeId(
                null)))
            OperationOutcome(
                result
            )
        }

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.getLogger(BridgeRemovalDelegate::class.java.simpleName)
    }
    
}
