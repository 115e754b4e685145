/*
 * Holds a WifiNetworkConnector plus nullable public key JSON as a TypedValue.
 */
package unnamed

import com.google.gson.JsonObject

data class Api29APNetworkInfo(
    val wifiManagerCompat: WifiNetworkConnector,
    override val remotePublicKeyData: JsonObject?
) : TypedValue
