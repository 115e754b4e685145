/*
 * Moves the device onto a saved Wi-Fi network and returns whatever
 * ConnectivityRequester.awaitResult() produces. requestNetwork first reconnects through
 * WifiManager, then hands ConnectivityRequester the request and an SSID filter, and logs both the
 * request and the outcome. forgetNetwork disables a saved configuration and then removes it.
 */
package unnamed

import android.content.Context
import android.net.Network
import android.net.NetworkRequest
import android.net.wifi.WifiManager

object WifiNetworkRequester {

    @JvmField
    val LOG: Logger4 = LoggerProvider.getLogger(WifiNetworkRequester::class.java.simpleName)

    fun requestNetwork(context: Context, wifiManager: WifiManager, networkId: Int,
                       networkRequest: NetworkRequest, desiredSSID: String,
                       bindTraffic: Boolean = false): OperationOutcome<NetworkWrapper, RequestFailureReason, Throwable> {
        // Dropping the current link before enabling networkId and reconnecting pushes the device
        // toward the chosen network.
        wifiManager.disconnect()
        wifiManager.enableNetwork(networkId, true)
        wifiManager.reconnect()

        LOG.info("Requesting network with {}", networkRequest)

        // Only networks whose SSID contains the desired one are accepted.
        return ConnectivityRequester(context,
                                     networkRequest,
                                     0,
                                     bindTraffic,
                                     NetworkFilter { network: Network ->
                                         val ssid = WifiSsidResolver.ssidOf(context, network)
                                         // Null or blank SSIDs are rejected first. Matching is by
                                         // substring, so "Home" accepts "Home-5G".
                                         ssid != null && ssid.isNotBlank() && ssid.contains(desiredSSID)
                                     }).awaitResult()
            .also { important ->
                LOG.debug("Request Result Received (result=$important)")
            }
    }

    fun forgetNetwork(wifiManager: WifiManager, networkId: Int) {
        wifiManager.disableNetwork(networkId)
        wifiManager.removeNetwork(networkId)
    }
}
