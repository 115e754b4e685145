package unnamed

data class RemoveUserResponse(
  @JsonName("notificationChannel") var notificationChannel: NotificationChannelData?,
  @JsonName("transactionIDs") var transactionIDs: List<String>?,
  @JsonName("asyncErrors") var asyncErrors: AsyncErrors?,
)
