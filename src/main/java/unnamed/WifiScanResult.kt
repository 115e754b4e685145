/*
 * Holds one scanned Wi-Fi network's name, signal strength and security details.
 */
package unnamed

data class WifiScanResult(
        val ssidName: String,
        val signal: WifiSignalStrength,
        val isOpenNetwork: Boolean,
        val networkSecurityType: String
)
