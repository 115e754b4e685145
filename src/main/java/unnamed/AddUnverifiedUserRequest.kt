/*
 * Request body for adding an unverified user. deviceId and deviceOptions carry Gson names and the
 * other fields carry Moshi names; userApiType defaults to 1.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

data class AddUnverifiedUserRequest(
    @SerializedName("deviceID")
    val deviceId: String,
    @Json(name = "deviceType")
    val deviceType: String,
    @Json(name = "phone")
    val phone: String?,
    @Json(name = "firstName")
    val firstName: String,
    @Json(name = "lastName")
    val lastName: String,
    @SerializedName("resourceOptions")
    val deviceOptions: DeviceOptions?,
    @Json(name = "credentialType")
    val credentialType: String?,
    @Json(name = "userApiType")
    val userApiType: Int = 1,
)
