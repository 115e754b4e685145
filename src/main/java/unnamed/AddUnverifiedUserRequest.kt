package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys deviceID and resourceOptions differ from the Kotlin property names.
 */
data class AddUnverifiedUserRequest(
    @SerializedName("deviceID")
    val deviceId: String,
    @JsonName("deviceType")
    val deviceType: String,
    @JsonName("phone")
    val phone: String?,
    @JsonName("firstName")
    val firstName: String,
    @JsonName("lastName")
    val lastName: String,
    @SerializedName("resourceOptions")
    val deviceOptions: DeviceOptions?,
    @JsonName("credentialType")
    val credentialType: String?,
    @JsonName("userApiType")
    val userApiType: Int = 1,
)
