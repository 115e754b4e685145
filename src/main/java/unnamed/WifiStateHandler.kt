/*
 * Saves the current Wi-Fi connection info into a state map and later reconnects to that network
 * from it. saveState must run before restoreState, which reads the same "networkInfo" key. Both
 * look up WifiManager through the application context and, when it is absent, log the error and
 * return a failed OperationOutcome. Restoring hands WifiNetworkRequester the saved network id, an
 * internet-capable request and the SSID with QUOTE_PATTERN matches removed, then closes what it
 * returns.
 */
package unnamed

import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.bradalia.luna.utils.logError

class WifiStateHandler(
    private val mContext: Context,
) : StateSaver {
    companion object {
        private val LOG = LoggerProvider.getLogger(WifiStateHandler::class.java.simpleName)
    }

    override fun saveState(outState: MutableMap<String, Any>): OperationOutcome<Unit, FailureReason, Throwable> {
        val wifiManager = mContext.applicationContext.getSystemService(WifiManager::class.java)
        if (wifiManager == null) {
            return OperationOutcome(
                FailureReason.ILLEGAL_DEVICE_STATE,
                IllegalStateException(
                    "Could not find the Wifi Manager.  Wifi may not be an option on this device",
                ).also { LOG.error(it.message, it) },
            )
        }

        outState["networkInfo"] = wifiManager.connectionInfo

        return OperationOutcome(Unit)
    }

    override fun restoreState(inState: Map<String, Any>): OperationOutcome<Unit, DeviceStateFailure, Throwable> {
        LOG.info("Restoring State")
        val applicationContext = mContext.applicationContext
        val wifiManager = applicationContext.getSystemService(WifiManager::class.java) ?: return OperationOutcome(
            DeviceStateFailure.ILLEGAL_DEVICE_STATE,
            IllegalStateException(
                "Could not find the Wifi Manager.  Wifi may not be an option on this device.  How the H... did we get here??!",
            ).also { LOG.error(it.message, it) },
        )

        // Requires the entry written by saveState; a missing key or a value of another type makes
        // the cast throw.
        val networkInfo = inState["networkInfo"] as WifiInfo

        // A networkId of -1 means no network was connected when the state was saved, so nothing is
        // restored and success is returned.
        if (-1 == networkInfo.networkId) {
            LOG.info("No previously connected wifi network")
            return OperationOutcome(Unit)
        }

        LOG.info("Restoring wifi state: net=${networkInfo.networkId}")

        val wifiNetInfo = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()

        // orEmpty turns a null SSID into an empty string so the matcher always gets input.
        val ssid = networkInfo.ssid.orEmpty()

        val cleanSsid = AugustUtils.QUOTE_PATTERN.matcher(ssid).replaceAll("")

        LOG.info("Connecting to wifi network")
        val requester =
            WifiNetworkRequester.requestNetwork(
                applicationContext,
                wifiManager,
                networkInfo.networkId,
                wifiNetInfo,
                cleanSsid,
            )

        // A non-null errorCode marks a failed request; its error is then required and is reported
        // as UNARCHIVE_FAILED.
        val failure = requester.errorCode
        if (failure != null) {
            val exception = requester.error!!
            LOG.logError(failure, exception)
            return OperationOutcome(DeviceStateFailure.UNARCHIVE_FAILED, exception)
        }

        val wrapper = requester.requireData()

        LOG.debug("Connected to network $wrapper")

        wrapper.close()

        LOG.info("Wifi Restoration complete")

        return OperationOutcome(Unit)
    }
}
