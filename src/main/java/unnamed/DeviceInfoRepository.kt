/*
 * Wraps an ApiClientWrapper and handles bridge creation by forwarding to a BridgeCreationDelegate
 * built for ServerType.LOCK; the raw client stays exposed as httpApi.
 */
package unnamed

import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class DeviceInfoRepository(mApi: ApiClientWrapper) : BridgeCreator {

    val lockDeviceInfoClient = BridgeCreationDelegate(mApi, ServerType.LOCK)

    val httpApi = mApi

    @Throws(InterruptedException::class)
    override fun createBridge(deviceInfo: DeviceInfo): OperationOutcome<DeviceInfo, ModifyError, Throwable> {
        return lockDeviceInfoClient.createBridge(deviceInfo)
    }
}
