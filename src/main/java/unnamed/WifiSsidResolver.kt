package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager

/** Reads the SSID of a Wi-Fi network that WifiNetworkRequester's filter is offered. */
object WifiSsidResolver {
    /**
     * The SSID of [network] without the quotes Android puts around it; null when the network
     * carries no Wi-Fi info or Android hides the SSID.
     */
    fun ssidOf(context: Context, network: Network): String? {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
        val wifiInfo = connectivityManager?.getNetworkCapabilities(network)?.transportInfo as? WifiInfo
            ?: @Suppress("DEPRECATION") context.applicationContext.getSystemService(WifiManager::class.java)?.connectionInfo
        return wifiInfo?.ssid?.removeSurrounding("\"")?.takeIf { it != WifiManager.UNKNOWN_SSID }
    }
}
