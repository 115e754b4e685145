/*
 * Turns an incoming push message into a high-priority system notification. onMessageReceived
 * converts the message's data map through Gson into a Payload. showNotification then renders its
 * HTML title and message. When the payload has a device id, it also attaches a tap intent that
 * opens a deep link through DeepLinkProxyActivity.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import com.bradalia.luna.system.notifications.NotificationChannels
import com.bradalia.luna.system.notifications.handler.v3.Payload
import com.bradalia.luna.system.proxy.DeepLinkProxyActivity
import com.google.firebase.messaging.RemoteMessage

class FiveGhzInfoNotifier : PushMessageHandler {
    companion object {
        @JvmField
        val LOGGER = LoggerProvider.getLogger(FiveGhzInfoNotifier::class.java.simpleName)
    }

    private fun showNotification(context: Context, payload: Payload) {
        val channelId = NotificationChannels.getChannelId(NotificationChannels.NotificationType.FIVE_GHZ_INFO_NOTIFICATION)
        // Each field is parsed as legacy HTML, and a missing field stays null, so the notification
        // shows no title or text for it.
        val title = payload.title?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        val message = payload.message?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        val lockId = payload.deviceId?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }

        val notification = NotificationCompat.Builder(context, channelId)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_notification_normal)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(lockId?.let { buildContentIntent(context, it.toString()) })
                .build()

        // A missing request id falls back to an empty tag, and the tag plus the fixed id 2003
        // identify the notification, so a later message with the same request id replaces the
        // earlier one.
        val accessRequestId = payload.accessRequestId ?: ""
        NotificationManagerCompat.from(context).notify(accessRequestId, 2003, notification)
        LOGGER.info("5Ghz info Notification sent")
    }

    fun buildContentIntent(context: Context, lockId: String): PendingIntent {
        val deepLinkUri = Uri.Builder().scheme("https").authority("fiveghz").path("/deeplink/notice").build()
        val intent = DeepLinkProxyActivity.createIntent(context, deepLinkUri, lockId)
        // NEW_TASK is set because the activity is launched from a notification rather than from an
        // existing task.
        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
        return PendingIntent.getActivity(context,
                809,
                intent, PendingIntent.FLAG_IMMUTABLE)
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val gson = GsonProvider.gson
        // Converting the string map to JSON and back lets Gson fill the Payload fields by key
        // name.
        val json = gson.toJson(remoteMessage.data)
        val payload = gson.fromJson(json, Payload::class.java)
        FiveGhzInfoNotifier.LOGGER.info("Received 5Ghz info message")

        showNotification(context, payload)
    }
}
