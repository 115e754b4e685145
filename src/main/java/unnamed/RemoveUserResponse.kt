package unnamed

import com.google.gson.JsonElement

data class RemoveUserResponse(
  @JsonName("notificationChannel") var notificationChannel: NotificationChannelData?,
  @JsonName("transactionIDs") var transactionIDs: List<String>?,
  @JsonName("asyncErrors") var asyncErrors: JsonElement?,
)
