/*
 * Extension getters for a notification's timestamp and source JSON.
 */
package unnamed

fun Notification.getNotificationTimestamp(): Long {
  return this.notificationTimestamp
}

fun Notification.getSourceJson(): Any {
  return this.sourceJson
}
