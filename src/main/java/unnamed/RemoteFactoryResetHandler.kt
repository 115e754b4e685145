/*
 * Handles remote factory reset pushes by posting a high-priority notification whose tap opens the
 * reset activity, and handles notification extras by opening that activity at once.
 * onMessageReceived turns the message's data map into a Payload through a JSON round trip.
 * showNotification then builds the notification from the payload's HTML title and message.
 * createPendingIntent supplies the tap action, and the companion holds the fixed notification id
 * and request code.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import com.bradalia.luna.system.notifications.NotificationChannels
import com.bradalia.luna.system.notifications.handler.v3.Payload
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.RFRNotificationActivity
import com.google.firebase.messaging.RemoteMessage

class RemoteFactoryResetHandler : PushMessageHandler, ExtrasHandler {

    override fun handleExtras(context: Context, extras: Bundle): Boolean {
        val intent = RFRNotificationActivity.createIntent(context)
        // NEW_TASK lets startActivity work from a context that is not an activity; assigning
        // rather than or-ing replaces any flags createIntent set.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        return false
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val gson = GsonProvider.gson
        // Serialising the string map to JSON and parsing it back lets Gson fill the Payload fields
        // whose names match message keys.
        val payload = gson.fromJson(gson.toJson(remoteMessage.data), Payload::class.java)
        logger.b("Received new Remote Factory Reset message")
        showNotification(context, payload)
    }

    fun createPendingIntent(context: Context): PendingIntent {
        val intent = RFRNotificationActivity.createIntent(context).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // FLAG_IMMUTABLE keeps the intent from being changed by the receiver, and the fixed
        // REQUEST_CODE means equal intents resolve to one shared PendingIntent.
        return PendingIntent.getActivity(
            context, REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun showNotification(context: Context, payload: Payload) {
        val notification = NotificationCompat.Builder(
            context,
            NotificationChannels.getChannelId(
                NotificationChannels.NotificationType.REMOTE_FACTORY_RESET_NOTIFICATION
            )
        )
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(R.drawable.august_notification)
            .setContentTitle(payload.title?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) })
            .setContentText(payload.message?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) })
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(payload.message?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) })
            )
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(createPendingIntent(context))
            .build()

        // The tag pairs with RFR_NOTIFICATION_ID, so each accessRequestId keeps its own
        // notification and a repeated id replaces the earlier one; payloads without an id all
        // share the fallback tag.
        val tag = payload.accessRequestId ?: ""
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManagerCompat.notify(tag, RFR_NOTIFICATION_ID, notification)
        logger.b("Remote Factory Reset Notification sent")
    }

    companion object {
        private val logger = LoggerProvider.l(RemoteFactoryResetHandler::class.java.simpleName)
        const val RFR_NOTIFICATION_ID = 2002
        internal const val REQUEST_CODE = 808
    }
}
