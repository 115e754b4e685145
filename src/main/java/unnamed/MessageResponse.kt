/*
 * Gson model that maps the JSON field "message" to a string.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class MessageResponse(
    @field:SerializedName("message")
    val message: String,
)
