/*
 * Carries a device's ID, type, name and location as strings; Gson's SerializedName ties each
 * property to its JSON key, e.g. deviceID to deviceId.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class UpdateDetails(
    @SerializedName("deviceID")
    val deviceId: String,
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("deviceName")
    val deviceName: String,
    @SerializedName("deviceLocation")
    val deviceLocation: String
)
