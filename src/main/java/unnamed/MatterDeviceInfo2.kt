package unnamed

public data class MatterDeviceInfo(
    @rlf("uniqueID") val uniqueId: String,
    @rlf("vendorID") val vendorId: Int,
    @rlf("productID") val productId: Int,
)
