/*
 * Sets up a Wi-Fi provisioning channel through three checks and one join. validateDevice vets
 * firmware, config and product type, the discovery info must be Api29APNetworkInfo, and its
 * wifiManagerCompat joins the device's SSID and BSSID. Failures come back as an OperationOutcome
 * holding an ErrorReason2 and the cause, instead of being thrown. On success, the joined network
 * and its mapped interface are wrapped in a WifiCredentialsPusher. createConnectionResult later
 * receives that connector and disconnects it.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.utils.logError
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

/**
 * Connects by joining the device's own Wi-Fi network with credentials from WifiLocalInfo.
 */
internal class WifiDeviceConnector(
    private val mContext: Context,
    private val mConnectionInterfaceFactory: NetworkMapper
) : DeviceConnectionFactory2 {

    override fun createConnectionChannel(
        deviceInfo: DeviceInfo,
        discoveryInfo: DiscoveryInfo
    ): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable> {
        // validateDevice yields null when the device passes, so only a failure outcome triggers
        // the early return.
        validateDevice(deviceInfo)?.let { return it }

        // Only Api29APNetworkInfo supplies wifiManagerCompat; other discovery info is rejected.
        if (discoveryInfo !is Api29APNetworkInfo) {
            val error = IllegalArgumentException("Could not parse discoveryInfo $discoveryInfo")
            LOG.error(error.message, error)
            return OperationOutcome(ErrorReason2.ILLEGAL_DEVICE_STATE, error)
        }

        // The cast throws ClassCastException if the connected device is not WifiLocalInfo; it is not
        // caught here.
        val wifiLocalInfo = deviceInfo.deviceIdentification.connectedDevice as WifiLocalInfo
        val connectedDevice = discoveryInfo.wifiManagerCompat.connect(
            wifiLocalInfo.ssid,
            wifiLocalInfo.bssid
        )

        // A non-null errorCode marks a failed join. error is then expected to be set, because the
        // !! throws NullPointerException otherwise.
        connectedDevice.errorCode?.let {
            val error = connectedDevice.error!!
            LOG.error(it.toString(), error)
            return OperationOutcome(ErrorReason2.CONNECTION_FAILED, error)
        }

        // Reached only when there is no errorCode. The network is passed to the mapper and also
        // kept inside the pusher.
        val network = connectedDevice.requireData()
        val connectionInterface = mConnectionInterfaceFactory.mapNetwork(network)
        return OperationOutcome(WifiCredentialsPusher(network, connectionInterface))
    }

    override fun createConnectionResult(
        deviceInfo: DeviceInfo,
        discoveryInfo: DiscoveryInfo,
        connectionInterface: DeviceSetupConnector
    ): OperationOutcome<Unit, DeviceOperationError, Throwable> {
        LOG.info("Disconnecting")
        // Always returns success; the result of disconnect is not examined.
        connectionInterface.disconnect()
        return OperationOutcome(Unit)
    }

    /**
     * Returns null on success, or an ILLEGAL_DEVICE_STATE outcome carrying the
     * IllegalStateException from the first check that failed.
     */
    private fun validateDevice(deviceInfo: DeviceInfo): OperationOutcome<DeviceSetupConnector, ErrorReason2, Throwable>? {
        return try {
            // Each value must be one of the allowed ones, otherwise an IllegalStateException is thrown
            val firmware = deviceInfo.firmware
            val allowedFirmware = arrayOf(ConnectivityType.WIFI_AP)
            // firstOrNull yields the matching value or null, and checkNotNull turns null into an
            // IllegalStateException with this message. Only WIFI_AP firmware passes.
            checkNotNull(allowedFirmware.firstOrNull { it == firmware }) {
                "$firmware(${ConnectivityType::class.simpleName}) $firmware does not exist within bounds ${allowedFirmware.contentToString()}"
            }
            val config = deviceInfo.config
            val allowedConfigs = arrayOf(TransportType2.WIFI)
            checkNotNull(allowedConfigs.firstOrNull { it == config }) {
                "$config(${TransportType2::class.simpleName}) $config does not exist within bounds ${allowedConfigs.contentToString()}"
            }
            val type = deviceInfo.deviceIdentification.connectedDevice.type
            // Two product types are accepted. For example, a type other than VENUS or DOORBELL
            // fails here even after firmware and config have passed.
            val allowedTypes = arrayOf(ProductType2.VENUS, ProductType2.DOORBELL)
            checkNotNull(allowedTypes.firstOrNull { it == type }) {
                "$type(${ProductType2::class.simpleName}) $type does not exist within bounds ${allowedTypes.contentToString()}"
            }
            null
        } catch (e: IllegalStateException) {
            val error = ErrorReason2.ILLEGAL_DEVICE_STATE
            LOG.error(e.message, e)
            return OperationOutcome(error, e)
        }
    }

    private companion object {
        val LOG = LoggerProvider.getLogger(WifiDeviceConnector::class.java.simpleName)
    }
}
