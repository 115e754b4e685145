/*
 * Holds a network status payload whose Gson keys match the property names exactly; every field is
 * non-null in the constructor.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class NetworkInformationResponse(
    @SerializedName("primaryConnection") val primaryConnection: String,
    @SerializedName("ipAddress") val ipAddress: String,
    @SerializedName("subnetMask") val subnetMask: String,
    @SerializedName("gateway") val gateway: String,
    @SerializedName("dns") val dns: String,
    @SerializedName("wifiConfigured") val wifiConfigured: Boolean,
    @SerializedName("cellConfigured") val cellConfigured: Boolean,
    @SerializedName("wifiSsid") val wifiSsid: String,
    @SerializedName("wifiSignalLevel") val wifiSignalLevel: Int,
) {
    companion object {
        /**
         * One shared instance with empty strings, both flags false and signal level 0; copy() can
         * derive variants from it.
         */
        val EMPTY = NetworkInformationResponse(
            primaryConnection = "",
            ipAddress = "",
            subnetMask = "",
            gateway = "",
            dns = "",
            wifiConfigured = false,
            cellConfigured = false,
            wifiSsid = "",
            wifiSignalLevel = 0
        )
    }
}
