package unnamed

import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking

/**
 * The server's Wi-Fi key data for the device being set up (by its serial number), or null when the
 * server gives none (an empty or failed answer). Blocks the calling setup thread, as the discovery
 * step that calls it does.
 */
fun requestPublicKey(deviceInfo: DeviceInfo, apiClient: ApiClientWrapper): JsonObject? = runBlocking {
    val response = apiClient.getBridgePublicKey(deviceInfo.deviceIdentification.connectedDevice.serialNumber)
    (response as? ApiSuccess<JsonObject>)?.body
}
