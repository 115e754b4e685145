package unnamed

/**
 * The Wi-Fi choices a lock setup offers: the lock's own Wi-Fi, an existing bridge, both, or only a
 * new bridge.
 */
enum class ChooseWifiOption {
    INTEGRATED_WIFI_AND_EXIST_EXTERNAL_CORONADO,
    EXIST_EXTERNAL_CORONADO,
    INTEGRATED_WIFI,
    ONLY_NEW_BRIDGE
}
