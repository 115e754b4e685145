package unnamed

/**
 * Every TypedValue2 is also a DiscoveryInfo and must supply valueType.
 */
interface TypedValue2 : DiscoveryInfo {
    val valueType: RemotePublicKeyData
}
