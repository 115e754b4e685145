/*
 * Moshi-mapped pair of a Protocol and an identifier, read from the JSON keys "type" and
 * "identifier".
 */
package unnamed

import com.squareup.moshi.Json
import com.tallevo.model.data.Protocol

data class NotificationChannelData(
    @Json(name = "type")
    val type: Protocol,

    @Json(name = "identifier")
    val identifier: String
)
