package unnamed

/**
 * Throws ClassCastException unless this notification is a BaseEvent.
 */
fun Notification.getNotificationTimestamp(): Long {
  return (this as BaseEvent).notificationTimestamp
}

fun Notification.getSourceJson(): Any {
  return (this as BaseEvent).sourceJson
}
