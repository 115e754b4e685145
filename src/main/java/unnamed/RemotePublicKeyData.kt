package unnamed

/**
 * The server's Wi-Fi key answer for a device being set up (GET devices/{serial}/wifikey,
 * AugustAPIClientWrapper.getBridgePublicKey), kept as the JSON object it comes in: no file reads a
 * field of it; the discovery result carries it on (WifiDiscoveryInfo, Api29APNetworkInfo).
 */
typealias RemotePublicKeyData = com.google.gson.JsonObject
