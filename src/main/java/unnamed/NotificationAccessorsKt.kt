package unnamed

/**
 * Throws ClassCastException unless this notification is a Notification3.
 */
fun Notification.getNotificationTimestamp(): Long {
  return (this as Notification3).notificationTimestamp
}

fun Notification.getSourceJson(): Any {
  return (this as Notification3).sourceJson
}
