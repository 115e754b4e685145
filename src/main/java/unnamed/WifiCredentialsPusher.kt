package unnamed

import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The setup channel to a Wi-Fi device (doorbell, Connect bridge) once the phone has joined its
 * access point [network]: [connect] hands the home network's credentials to the device over its
 * local API [client] (the Wi-Fi credentials as JSON, encrypted with the device info's encrypter,
 * POSTed to /secure/network); [disconnect] leaves the device's network.
 */
class WifiCredentialsPusher(
    private val network: NetworkWrapper,
    private val client: SuspendRequester,
) : DeviceSetupConnector {

    override fun disconnect(): Boolean {
        network.close()
        return true
    }

    @Throws(InterruptedException::class)
    override fun connect(
        deviceInfo: DeviceInfo,
        deviceDiscoveryInfo: DiscoveryInfo,
        connectionCredentials: ConnectionCredentials,
    ): OperationOutcome<Unit, DeviceSetupError, Throwable> {
        val payload = GsonProvider.gson.toJson(connectionCredentials).toByteArray()
        val encrypted = deviceInfo.connectionAuthentication.getEncrypter().encrypt(payload)
        LOGGER.info("Pushing credentials to ${deviceInfo.deviceIdentification.connectedDevice.id}")
        val response = runBlocking { client.submit(encrypted.toRequestBody("application/octet-stream".toMediaType())) }
        if (response.isSuccessful) {
            return OperationOutcome(Unit)
        }
        // The device's answer comes back as {"error": "..."}; the same answers as the lock's
        // (NonSdkBleDeviceConnectionInterface) pick the error, anything else is UNKNOWN.
        val message = response.errorBody()?.string()
        val error = when {
            message?.contains("WRONG_KEY") == true -> DeviceSetupError.INCORRECT_CREDENTIALS
            message?.contains("NOT_FOUND") == true -> DeviceSetupError.SSID_NOT_FOUND
            else -> DeviceSetupError.UNKNOWN
        }
        return OperationOutcome(error, IllegalStateException("Pushing credentials failed: ${response.code()} $message"))
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(WifiCredentialsPusher::class.java.simpleName)
    }
}
