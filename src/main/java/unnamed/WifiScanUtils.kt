package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build

object WifiScanUtils {

    /**
     * Frequencies are in MHz; e.g. 2437 is in the 2.4 GHz range and 5180 in the 5 GHz range.
     */
    val band24GhzRange = 2401..2499

    val band5GhzRange = 4901..5999

    /**
     * Keeps the networks in the supported bands and, for each SSID, the result with the strongest signal.
     */
    fun deduplicateBySsid(scanResult: List<ScanResult>): List<ScanResult> {
        return filterByBand(scanResult)
            .fold(HashMap<String, ScanResult>()) { acc: MutableMap<String, ScanResult>, scanResult: ScanResult ->
                val cur = acc[scanResult.SSID]
                if (cur == null) {
                    acc[scanResult.SSID] = scanResult
                } else {
                    // Strictly greater, so on equal levels the result seen first is kept.
                    if (cur.level < scanResult.level) {
                        acc[scanResult.SSID] = scanResult
                    }
                }
                acc
            }
            .values.toList()
    }

    /**
     * Keeps only the networks in the 2.4 GHz or 5 GHz band.
     */
    private fun filterByBand(scanResult: List<ScanResult>): List<ScanResult> {
        return scanResult.filter { it.frequency in band24GhzRange || it.frequency in band5GhzRange }
    }

    /**
     * Returns the SSID of the given network, or null when it is not available.
     */
    fun getNetworkName(context: Context, network: Network): String? {

        // From Android P the SSID comes from the Wi-Fi connection info and the network argument is
        // ignored; earlier, it comes from that network's extra info.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val systemWifiService =
                context.applicationContext.getSystemService(WifiManager::class.java)

            val connInfo =
                systemWifiService?.connectionInfo ?: return null

            // Returned as reported, without the quote stripping done for older versions.
            connInfo.ssid
        } else {
            val systemConnectivityService =
                context.applicationContext.getSystemService(ConnectivityManager::class.java)

            val networkInfo =
                systemConnectivityService?.getNetworkInfo(network) ?: return null

            val extraInfo = networkInfo.extraInfo ?: return null

            // Blank extra info counts as unavailable; otherwise every match of QUOTE_PATTERN is
            // removed.
            extraInfo.ifBlank { null }
                ?.let { StringPatterns.QUOTE_PATTERN.matcher(it).replaceAll("") }
        }
    }
}
