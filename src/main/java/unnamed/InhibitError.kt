package unnamed

import com.google.gson.annotations.SerializedName

/**
 * One sensor that blocks arming the alarm (ArmStateErrorResponse.inhibitErrors): the alarm device
 * id and the error text shown for it.
 */
data class InhibitError(
    @SerializedName("deviceID") val deviceId: String,
    @SerializedName("error") val error: String,
)
