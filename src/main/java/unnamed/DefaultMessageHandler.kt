/*
 * Turns a data push on the default channel into a high-priority notification. Tapping it opens the
 * house screen for the pushed house and device, with the keychain screen beneath it on the back
 * stack. onMessageReceived decodes the payload and hands it to showDefaultNotification, which
 * builds and posts the notification.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import com.bradalia.luna.R
import com.bradalia.luna.system.notifications.NotificationChannels
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.slf4j.LoggerFactory

/**
 * Handles messages received on the default notification channel
 */
@StabilityInferred(parameters = 1)
class DefaultMessageHandler : PushMessageHandler {

  override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
    val gson: Gson = GsonProvider.gson
    // The data map is written to JSON and parsed back, so Gson fills the MessagePayload fields
    // whose names match the map's keys.
    val payload = gson.fromJson(gson.toJson(remoteMessage.data), BatteryEducationNotifier.MessagePayload::class.java)
    logger.info("Received default channel notification.")
    showDefaultNotification(context, payload!!)
  }

  private fun showDefaultNotification(context: Context, payload: BatteryEducationNotifier.MessagePayload) {
    val channelId = NotificationChannels.getChannelId(NotificationChannels.NotificationType.DEFAULT_NOTIFICATION)
    // Title and message may carry HTML markup, which is rendered into styled text.
    val title = HtmlCompat.fromHtml(payload.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val description = HtmlCompat.fromHtml(payload.message, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val pendingIntent = TaskStackBuilder.create(context)
        .addNextIntent(HouseNavigator.createKeychainIntent(context))
        .addNextIntent(HouseActivity.createIntent(context, payload.houseID, payload.deviceID))
        .getPendingIntent(100501, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    val notification = NotificationCompat.Builder(context, channelId)
        .setDefaults(Notification.DEFAULT_ALL)
        .setSmallIcon(R.drawable.ic_luna_200_24x24)
        .setContentTitle(title)
        .setContentText(description)
        .setStyle(NotificationCompat.BigTextStyle().bigText(description))
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(pendingIntent)
        .build()

    // The fixed id 2007 makes each new default notification replace the previous one instead of
    // stacking.
    NotificationManagerCompat.from(context).notify(2007, notification)
    logger.info("Default notification shown.")
  }

  companion object {
    private val logger = LoggerFactory.getLogger("DefaultMessageHandlerV3")
  }
}
