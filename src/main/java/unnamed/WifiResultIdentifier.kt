package unnamed

/** Identifies the rows of the Wi-Fi scan result list (GetWifiCredentialViewModel). */
enum class WifiResultIdentifier {
    ID_WIFI_RESULT,
}
