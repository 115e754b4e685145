/*
 * Turns a push message into a system notification that opens a house screen. onMessageReceived
 * maps the message data into a MessagePayload, logs its status and passes it to showNotification.
 * That method builds a back stack of two intents and wraps it in a pending intent. It renders the
 * title and message from HTML and posts the result under an id computed by the injected
 * notificationIdBuilder.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import com.bradalia.luna.system.notifications.NotificationChannels
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.annotations.SerializedName

class NotificationHandler(
    val channelType: NotificationChannels.NotificationType,
    val notificationIdBuilder: (MessagePayload) -> Int) : PushMessageHandler {

    val logger = LunaLoggerFactory.getLogger("BaseDeviceMessageHandlerV3")

    fun showNotification(context: Context, payload: MessagePayload) {
        val channelId = NotificationChannels.getChannelId(channelType)
        // The keychain screen goes first, so pressing back from the house screen lands on it.
        val stackBuilder = TaskStackBuilder.create(context).apply {
            addNextIntent(HouseNavigator.createKeychainIntent(context))
            addNextIntent(HouseActivity.createIntent(context, payload.houseID, payload.deviceID))
        }
        val resultPendingIntent =
            stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val title = HtmlCompat.fromHtml(payload.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val message = HtmlCompat.fromHtml(payload.message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_notification)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notificationIdBuilder.invoke(payload), builder)
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        // 1. Inflate the payload from the notification data
        // 2. Create a notification and push to notification center
        val gson = GsonProvider.gson
        // Serializing the string map back to JSON lets Gson bind its keys to the SerializedName
        // fields.
        val mapMsg =
            gson.fromJson(gson.toJson(remoteMessage.data), MessagePayload::class.java)
        logger.debug("Received ${mapMsg.status} notification: ${remoteMessage.data}")

        // Triggers a local push notification
        showNotification(context, mapMsg)
    }

    companion object {
        const val NOTIFICATION_REQUEST_CODE = 810
    }

    data class MessagePayload(
        @SerializedName("title") val title: String,
        @SerializedName("message") val message: String,
        @SerializedName("houseID") val houseID: String,
        @SerializedName("deviceID") val deviceID: String,
        @SerializedName("status") val status: String,
        @SerializedName("version") val version: String
    )
}
