package unnamed

import com.google.gson.JsonObject

/**
 * What a Wi-Fi discovery found: the device's access-point network, with the remote public key
 * data when the server gave one (WifiDiscoveryInfo, Api29APNetworkInfo).
 */
interface TypedValue : DiscoveryInfo {
    val remotePublicKeyData: JsonObject?
}
