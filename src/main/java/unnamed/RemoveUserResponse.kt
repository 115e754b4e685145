/*
 * Response to removing a user, with Moshi JSON names. All fields are nullable and mutable, and
 * asyncErrors stays a raw Gson element.
 */
package unnamed

import com.google.gson.JsonElement
import com.squareup.moshi.Json

data class RemoveUserResponse(
  @Json(name = "notificationChannel") var notificationChannel: NotificationChannelData?,
  @Json(name = "transactionIDs") var transactionIDs: List<String>?,
  @Json(name = "asyncErrors") var asyncErrors: JsonElement?,
)
