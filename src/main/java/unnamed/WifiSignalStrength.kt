package unnamed

/** The Wi-Fi list's signal icon: HIGH above -60 dBm, LOW otherwise (GetWifiCredentialViewModel). */
enum class WifiSignalStrength {
    HIGH,
    LOW,
}
