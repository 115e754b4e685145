/*
 * Gson maps a JSON error body's code, message and inhibitErrors fields into this class.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ArmStateErrorResponse(
    @SerializedName("code") private var code: String,
    @SerializedName("message") private var message: String,
    @SerializedName("inhibitErrors") val inhibitErrors: List<InhibitError>
)
