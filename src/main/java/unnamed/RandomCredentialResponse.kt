/*
 * Gson-mapped response holding a credential's type and value strings.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class RandomCredentialResponse(
    @SerializedName("type") val type: String,
    @SerializedName("value") val value: String
)
