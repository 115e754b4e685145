/*
 * Pairs a Wi-Fi network id with optional remote key JSON; toString labels the value
 * LegacyAPNetworkInfo.
 */
package unnamed

import com.google.gson.JsonObject

internal data class WifiDiscoveryInfo(
    val wifiNetworkId: Int,
    override val remotePublicKeyData: JsonObject?
) : TypedValue {

    override fun toString(): String =
        "LegacyAPNetworkInfo(wifiNetworkId=$wifiNetworkId, remotePublicKeyData=$remotePublicKeyData)"
}
