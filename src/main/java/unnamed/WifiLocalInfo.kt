package unnamed

/** A device reached over the local Wi-Fi network: the network it is on. */
interface WifiLocalInfo {
    val ssid: String
    val bssid: String
}
