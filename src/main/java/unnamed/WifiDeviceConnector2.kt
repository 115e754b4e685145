/*
 * Prepares a phone to join a device's open Wi-Fi network during discovery. discover first
 * validates transport, authentication and product type, then builds a WifiConfiguration from the
 * device's SSID and BSSID. It reuses the id of a matching saved network or adds a new one, then
 * asks the injected API client for the device public key. The checked failures come back as an
 * OperationOutcome holding an ErrorReason and an exception rather than being thrown.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.bradalia.luna.network.http.ApiClientWrapper
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

class WifiDeviceConnector2(val mContext: Context) : DeviceDiscoveryAgent {

    /**
     * Expected to be set by the inject call in init; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mRemoteApiClient: ApiClientWrapper

    init {
        AppComponent.get().inject(this)
    }

    @Throws(InterruptedException::class)
    override fun discover(deviceInfo: DeviceInfo): OperationOutcome<DiscoveryInfo, ErrorReason, Throwable> {
        // Returns early with ILLEGAL_ARGUMENT when any check fails; null means all checks passed.
        createPreconditionError(deviceInfo)?.let { return it }

        val applicationContext = mContext.applicationContext
        val localInfo = deviceInfo.deviceIdentification.connectedDevice
        val networkConfig = WifiConfiguration().also {
                config: WifiConfiguration ->
            val wifiLocalInfo = localInfo as WifiLocalInfo
            // Saved configurations keep SSIDs in double quotes, so MyCam becomes "MyCam", which
            // lets the SSID comparison below match saved entries.
            config.SSID = String.format("\"%s\"", wifiLocalInfo.ssid)
            config.BSSID = wifiLocalInfo.bssid
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        }

        val m = applicationContext.getSystemService(WifiManager::class.java)
        val networksId = if (m != null) {
            // configuredNetworks may be null; then, or when no SSID matches, the elvis falls
            // through to addNetwork.
            val c = m.configuredNetworks
            // obtain the configuration for the existing same wifi network if it's already configured
                ?.find { wifiConfiguration: WifiConfiguration -> networkConfig.SSID == wifiConfiguration.SSID }
            c?.let { deviceWifiConfig: WifiConfiguration ->
                LOGGER.info(
                    "Phone is already configured for" +
                        " ${deviceWifiConfig.SSID}," +
                        " disabling network before continuing.",
                )
                // use the already assigned identifier
                deviceWifiConfig.networkId
            } ?: m.addNetwork(networkConfig)
        } else {
            val error = IllegalStateException("Wifi may not be available on this device")
            LOGGER.error(error.message, error)
            return OperationOutcome(ErrorReason.ILLEGAL_DEVICE_STATE, error)
        }
        // addNetwork returns -1 when the network cannot be added, so this rejects that case.
        if (-1 == networksId) {
            val error = IllegalStateException(
                "Could not find the device network after searching " +
                    "or adding it to the known networks.",
            )
            LOGGER.error(error.message, error)
            return OperationOutcome(ErrorReason.COULD_NOT_LOCATE, error)
        }

        // Reached only once a usable network id exists; the key is returned together with that id.
        val publicKey = requestPublicKey(deviceInfo, mRemoteApiClient)

        return OperationOutcome(WifiDiscoveryInfo(networksId, publicKey))
    }

    private fun createPreconditionError(
        args: DeviceInfo,
    ): OperationOutcome<DiscoveryInfo, ErrorReason, Throwable>? {
        // CHECKSTYLE: OFF IllegalCatch
        try {
            val transportType = args.config
            val transportTypes = arrayOf(TransportType2.WIFI)
            // firstOrNull yields null when the value is not in the allow-list, and the elvis turns
            // that into an IllegalStateException.
            transportTypes.firstOrNull { it == transportType }
                ?: throw IllegalStateException(
                    "$transportType(${TransportType2::class.simpleName}) $transportType does not exist within bounds " +
                        transportTypes.contentToString(),
                )

            val authenticationMethod = args.connectionAuthentication.getAuthKey()
            val authenticationMethods = arrayOf(AuthenticationMethod.PASSWORD_TEXT)
            authenticationMethods.firstOrNull { it == authenticationMethod }
                ?: throw IllegalStateException(
                    "$authenticationMethod(${AuthenticationMethod::class.simpleName}) $authenticationMethod does not exist within bounds " +
                        authenticationMethods.contentToString(),
                )

            val productType = args.deviceIdentification.connectedDevice.type
            // Only VENUS and DOORBELL pass; any other product type fails here even after the
            // transport and authentication checks succeeded.
            val productTypes = arrayOf(ProductType2.VENUS, ProductType2.DOORBELL)
            productTypes.firstOrNull { it == productType }
                ?: throw IllegalStateException(
                    "$productType(${ProductType2::class.simpleName}) $productType does not exist within bounds " +
                        productTypes.contentToString(),
                )
        } catch (e: IllegalStateException) {
            // The checks run in order, so only the first failing one is reported.
            return OperationOutcome(ErrorReason.ILLEGAL_ARGUMENT, e)
        }
        // CHECKSTYLE: ON IllegalCatch
        return null
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(WifiDeviceConnector2::class.java.simpleName)
    }
}
