/*
 * Sends Wi-Fi credentials to a lock during device setup. connect looks at the connected device
 * kind in deviceInfo. Only BleLocalWifiRemote goes on to pushWifiCredentials, which picks a send
 * call by lock series and blocks until it returns. Other device kinds and any caught exception
 * become error outcomes. disconnect closes the lock connection synchronously.
 */
package unnamed

import com.bradalia.luna.model.Lock
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import com.bradalia.luna.wifi.setup.model.intf.ConnectedDeviceIntf
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import kotlinx.coroutines.runBlocking

/** Pushes Wi-Fi credentials to a lock. */
class NonSdkBleDeviceConnectionInterface(
    private val mLock: Lock,
) : DeviceSetupConnector {
    /**
     * runBlocking holds the calling thread until closeBLConnection returns. The method returns
     * true whenever that call completes without throwing.
     */
    override fun disconnect(): Boolean {
        runBlocking {
            mLock.closeBLConnection()
        }
        return true
    }

    override fun connect(
        deviceInfo: DeviceInfo,
        deviceDiscoveryInfo: DiscoveryInfo,
        connectionCredentials: ConnectionCredentials
    ): OperationOutcome<Unit, DeviceSetupError, Throwable> {
        val connectedDevice: ConnectedDeviceIntf = deviceInfo.deviceIdentification.connectedDevice
        LOGGER.debug("device: $connectedDevice")
        return when (connectedDevice) {
            is ConnectedDevice.BleLocalWifiRemote -> {
                // Expects WifiCredentials for this device kind. Any other subtype fails this cast
                // outside pushWifiCredentials' try block, so the error reaches the caller.
                pushWifiCredentials(deviceInfo, connectionCredentials as ConnectionCredentials.WifiCredentials)
            }
            else -> {
                // An unhandled device kind throws nothing: it yields an UNKNOWN outcome whose
                // IllegalArgumentException names the device type and runtime class.
                val error = DeviceSetupError.UNKNOWN
                val classDescription = "defined by class ${connectedDevice::class.simpleName}"
                LOGGER.warn(classDescription)
                val errorMessage = "Cannot push credentials to unhandled device type ${connectedDevice.type} $classDescription"
                OperationOutcome(error, IllegalArgumentException(errorMessage))
            }
        }
    }

    /**
     * Each send call ends in blockingGet, so this method waits for the lock's reply on the calling
     * thread.
     */
    fun pushWifiCredentials(deviceInfo: DeviceInfo, connectionCredentials: ConnectionCredentials.WifiCredentials): OperationOutcome<Unit, DeviceSetupError, Throwable> {
        return try {
            LOGGER.info("Pushing credentials to lock")
            // Both branches pass the same ssid and password; only the send method and the log
            // prefix differ.
            if (mLock.is400SeriesLock()) {
                // The reply is cast to String only for logging. A non-String reply throws here and
                // the catch below turns it into UNKNOWN.
                LOGGER.debug("(400 series) result=${mLock.sendNetworkCredentialTo400SeriesLock(connectionCredentials.ssid, connectionCredentials.password).blockingGet() as String}")
            } else {
                LOGGER.debug("result=${mLock.sendNetworkCredentialToLock(connectionCredentials.ssid, connectionCredentials.password).blockingGet() as String}")
            }
            LOGGER.info("Credentials sent successfully to ${deviceInfo.deviceIdentification.connectedDevice.id}")
            OperationOutcome(Unit)
        } catch (exception: Exception) {
            LOGGER.error(exception.message, exception)
            // Matches the exact message: "WRONG_KEY" gives INCORRECT_CREDENTIALS, "NOT_FOUND"
            // gives SSID_NOT_FOUND, and anything else, including a null message, gives UNKNOWN.
            val error = when (exception.message) {
                "WRONG_KEY" -> DeviceSetupError.INCORRECT_CREDENTIALS
                "NOT_FOUND" -> DeviceSetupError.SSID_NOT_FOUND
                else -> DeviceSetupError.UNKNOWN
            }
            OperationOutcome(error, exception)
        }
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(NonSdkBleDeviceConnectionInterface::class.java.simpleName)
    }
}
