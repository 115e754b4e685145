package unnamed

/**
 * The JSON keys deviceID and resourceOptions differ from the Kotlin property names.
 */
data class AddUnverifiedUserRequest(
    @rlf("deviceID")
    val deviceId: String,
    @JsonName("deviceType")
    val deviceType: String,
    @JsonName("phone")
    val phone: String?,
    @JsonName("firstName")
    val firstName: String,
    @JsonName("lastName")
    val lastName: String,
    @rlf("resourceOptions")
    val deviceOptions: DeviceOptions?,
    @JsonName("credentialType")
    val credentialType: String?,
    @JsonName("userApiType")
    val userApiType: Int = 1,
)
