package unnamed

import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * Wifi connection manager for an android device.
 */
class WifiConnector
/**
 * @param mContext [Context] where the connection is made from.  This can be a service, application
 * or activity
 * @param mConnectionInterfaceFactory maps the requested network to the client of the connection
 */
(private val mContext: Context, private val mConnectionInterfaceFactory: NetworkMapper) : DeviceConnectionFactory2 {

    /**
     * Returns an error if some type in [DeviceInfo] is not expected for a wifi connection, else null.
     */
    private fun validateDeviceConfig(deviceInfo: DeviceInfo): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable>? {
        // Each checkNotNull throws IllegalStateException when the value is not in its allowed
        // array. The first failure becomes an ILLEGAL_ARGUMENT result, and the later checks are
        // skipped.
        try {
            val connectivityType = deviceInfo.firmware
            val connectivityBounds = arrayOf(ConnectivityType.WIFI_AP)
            checkNotNull(connectivityBounds.firstOrNull { it == connectivityType }) {
                "$connectivityType(${ConnectivityType::class.simpleName}) $connectivityType does not exist within bounds ${connectivityBounds.contentToString()}"
            }
            val connectionType = deviceInfo.config
            val connectionBounds = arrayOf(TransportType2.WIFI)
            checkNotNull(connectionBounds.firstOrNull { it == connectionType }) {
                "$connectionType(${TransportType2::class.simpleName}) $connectionType does not exist within bounds ${connectionBounds.contentToString()}"
            }
            val deviceType = deviceInfo.deviceIdentification.connectedDevice.type
            // Only VENUS and DOORBELL pass; any other device type is rejected here.
            val deviceTypeBounds = arrayOf(ProductType2.VENUS, ProductType2.DOORBELL)
            checkNotNull(deviceTypeBounds.firstOrNull { it == deviceType }) {
                "$deviceType(${ProductType2::class.simpleName}) $deviceType does not exist within bounds ${deviceTypeBounds.contentToString()}"
            }
        } catch (e: IllegalStateException) {
            val reason = ErrorReason2.ILLEGAL_ARGUMENT
            LOGGER.error(e.message, e)
            return OperationOutcome(reason, e)
        }
        // Null means every check passed. Callers return any non-null value as the error.
        return null
    }

    override fun createConnectionResult(
        deviceInfo: DeviceInfo,
        discoveryInfo: DiscoveryInfo,
        connectionInterface: DeviceSetupConnector,
    ): OperationOutcome<Unit, DeviceOperationError, Throwable> {
        val manager = mContext.applicationContext.getSystemService(WifiManager::class.java)!!
        // The cast throws ClassCastException for any other DiscoveryInfo. The network is forgotten
        // before disconnect is called.
        WifiNetworkRequester.forgetNetwork(manager, (discoveryInfo as WifiDiscoveryInfo).wifiNetworkId)

        connectionInterface.disconnect()

        return OperationOutcome(Unit)
    }

    /**
     * Start a new Wifi connection manager to allow for wifi connections to occur
     * @param deviceInfo [DeviceInfo] for the device we would like to connect to
     * @param discoveryInfo discovery result, expected to be a [WifiDiscoveryInfo]
     */
    override fun createConnectionChannel(
        deviceInfo: DeviceInfo,
        discoveryInfo: DiscoveryInfo,
    ): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable> {
        // Validation runs first, so an unsupported device returns before the discovery info or the
        // Wi-Fi radio is touched.
        validateDeviceConfig(deviceInfo)?.run { return this }

        if (discoveryInfo !is WifiDiscoveryInfo) {
            val message = "Could not parse discoveryInfo $discoveryInfo"
            return IllegalArgumentException(message).let {
                LOGGER.error(it.message, it)
                OperationOutcome(ErrorReason2.ILLEGAL_ARGUMENT, it)
            }
        }

        // Validation checks only the device type, so this cast still throws if the device is not a
        // WifiLocalInfo.
        val device = (deviceInfo.deviceIdentification.connectedDevice as WifiLocalInfo)

        val applicationContext = mContext.applicationContext
        val manager = applicationContext.getSystemService(
            WifiManager::class.java,
        )
            .apply {
                // This return leaves createConnectionChannel itself, so the code past apply always
                // has a non-null manager.
                if (this == null) {
                    IllegalStateException("Wifi may not be available on this device").let {
                        LOGGER.error(it.message, it)
                        return OperationOutcome(ErrorReason2.ILLEGAL_DEVICE_STATE, it)
                    }
                }
                if (!isWifiEnabled) {
                    LOGGER.debug("Wifi turned off.  Attempting to enable.")
                    // Since Android 10, apps targeting that level get false here, so a disabled
                    // radio ends in ILLEGAL_DEVICE_STATE.
                    when (setWifiEnabled(true)) {
                        true -> LOGGER.info("Successfully enabled the wifi radio")
                        else -> {
                            return OperationOutcome(
                                ErrorReason2.ILLEGAL_DEVICE_STATE,
                                IllegalStateException("Wifi is disabled and could not be enabled"),
                            )
                        }
                    }
                }
                LOGGER.info("Wifi enabled")
            }

        val request = NetworkRequest.Builder().apply {
            addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            // NOT_VPN excludes VPN networks, and dropping TRUSTED lets an untrusted Wi-Fi network
            // satisfy the request.
            removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }.build()

        LOGGER.debug("Requesting device network with {}", request)
        val networkResult = WifiNetworkRequester.requestNetwork(
            context = applicationContext,
            wifiManager = manager!!,
            networkId = discoveryInfo.wifiNetworkId,
            networkRequest = request,
            desiredSSID = device.ssid,
        )
        // Every error code maps to CONNECTION_FAILED. The cause is attached, and logged only when
        // it is an Exception.
        networkResult.errorCode?.let { reason: RequestFailureReason ->
            val exception = networkResult.error
            return when (reason) {
                RequestFailureReason.CANCELLED, RequestFailureReason.INTERRUPTED,
                RequestFailureReason.UNKNOWN, RequestFailureReason.NETWORK_NOT_FOUND,
                -> OperationOutcome(
                    ErrorReason2.CONNECTION_FAILED,
                    // A result with an error code always carries its cause (as in doOnError).
                    exception!!.also {
                        if (it is Exception) LOGGER.error(it.message, it)
                    },
                )
            }
        }

        // This is reached only when errorCode is null, so requireData is expected to hold the
        // network.
        val network = networkResult.requireData()
        val stats = network.let {
            mConnectionInterfaceFactory.mapNetwork(network = it)
        }

        return OperationOutcome(
            WifiCredentialsPusher(
                network = network,
                client = stats,
            ),
        )
    }

    companion object {
        private val LOGGER = AppLoggerFactory.getLogger(
            WifiConnector::class.java.simpleName,
        )
    }
}
