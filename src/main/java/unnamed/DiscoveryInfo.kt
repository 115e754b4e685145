package unnamed

/**
 * What a device's discovery found and its connector needs to open the channel: a BLE lock
 * (NonSdkBleLockDiscoveryInfo) or a Wi-Fi network (TypedValue2 / WifiDiscoveryInfo).
 */
interface DiscoveryInfo
