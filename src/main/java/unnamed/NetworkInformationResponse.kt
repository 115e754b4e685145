package unnamed

data class NetworkInformationResponse(
    @rlf("primaryConnection") val primaryConnection: String,
    @rlf("ipAddress") val ipAddress: String,
    @rlf("subnetMask") val subnetMask: String,
    @rlf("gateway") val gateway: String,
    @rlf("dns") val dns: String,
    @rlf("wifiConfigured") val wifiConfigured: Boolean,
    @rlf("cellConfigured") val cellConfigured: Boolean,
    @rlf("wifiSsid") val wifiSsid: String,
    @rlf("wifiSignalLevel") val wifiSignalLevel: Int,
) {
    companion object {
        /**
         * Blank strings, false flags and zero signal. A real reply with these same values equals
         * this instance, because data class equality compares fields.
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
