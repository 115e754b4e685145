/*
 * Parses a notification payload by reading its "unityHostInfo" object into a UnityHostLockInfo and
 * wrapping that in a UnityHostLockInfoNotification. The header and the context are not used.
 */
package unnamed

import com.google.gson.JsonDeserializationContext
import com.tallevo.device.communication.model.UnityHostLockInfo
import com.tallevo.device.communication.notification.UnityHostLockInfoNotification
import com.tallevo.device.communication.notification.core.NotificationHeader

/** Handles incoming Notifications related to Unity Host Lock. */
class UnityHostLockNotificationHandler : NotificationParser() {

  override fun parse(
      header: NotificationHeader,
      payload: JsonObject,
      context: JsonDeserializationContext,
  ): Notification {
    val unityHostInfoJson = payload.get("unityHostInfo").asJsonObject
    // The whole nested object goes to the UnityHostLockInfo constructor, and the payload's other
    // members are not read.
    val unityHostLockInfo = UnityHostLockInfo(unityHostInfoJson)
    return UnityHostLockInfoNotification(unityHostLockInfo)
  }
}
