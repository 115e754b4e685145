package unnamed

/**
 * Equality and hashing cover all six fields.
 */
public data class DeviceAttributes(
    public val vendorId: UInt,
    public val productId: UInt,
    public val nodeLabel: String,
    public val productLabel: String,
    public val softwareVersion: UInt,
    public val softwareVersionString: String,
) : AttributeSource {
    /**
     * Empty companion so extension functions can be declared on DeviceAttributes.
     */
    public companion object
}
