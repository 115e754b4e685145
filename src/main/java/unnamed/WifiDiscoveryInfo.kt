package unnamed

internal data class WifiDiscoveryInfo(
    val wifiNetworkId: Int,
    override val remotePublicKeyData: RemotePublicKeyData?
) : TypedValue {

    /**
     * The log label reads LegacyAPNetworkInfo, not this class name.
     */
    override fun toString(): String =
        "LegacyAPNetworkInfo(wifiNetworkId=$wifiNetworkId, remotePublicKeyData=$remotePublicKeyData)"
}
