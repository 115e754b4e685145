/*
 * Turns one push message into a notification. onMessageReceived converts the message's data map
 * into a Gson tree and binds it to MessagePayload. sendNotification then renders the title and
 * message as HTML and adds a tap action. That action opens a two-screen back stack that ends at
 * the house screen for the payload's houseID and deviceID.
 */
package unnamed

import android.app.Notification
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

class BatteryEducationNotifier : PushMessageHandler {

    /** Message payload for battery education flow information */
    data class MessagePayload(
        @SerializedName("title") val title: String,
        @SerializedName("message") val message: String,
        @SerializedName("houseID") val houseID: String,
        @SerializedName("deviceID") val deviceID: String,
        @SerializedName("status") val status: String,
        @SerializedName("version") val version: String,
    )

    companion object {
        private val logger = LoggerProvider.getLogger(BatteryEducationNotifier::class.java.simpleName)
        private val NOTIFICATION_ID = 2006
    }

    /**
     * Sends a notification using [payload]
     */
    private fun sendNotification(context: Context, payload: MessagePayload) {
        // The notification is posted to whatever channel ID this lookup returns for the battery
        // education type.
        val channelId = NotificationChannels.getChannelId(NotificationChannels.NotificationType.BATTERY_EDUCATION_FLOW_NOTIFICATION)
        // Title and body are parsed as legacy-mode HTML, so markup in the payload shows as styled
        // text. The body also goes into BigTextStyle so the expanded view shows all of it.
        // Auto-cancel removes the notification once it is tapped.
        val notification: Notification =
            NotificationCompat.Builder(context, channelId)
                .setContentTitle(HtmlCompat.fromHtml(payload.title, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setContentText(HtmlCompat.fromHtml(payload.message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(HtmlCompat.fromHtml(payload.message, HtmlCompat.FROM_HTML_MODE_LEGACY))
                )
                .setAutoCancel(true)
                .setContentIntent(
                    TaskStackBuilder.create(context).run {
                        // Parent entry of the back stack: pressing back from the house screen goes
                        // to the screen built by createKeychainIntent.
                        addNextIntent(HouseNavigator.createKeychainIntent(context))
                        addNextIntent(HouseActivity.createIntent(context, payload.houseID, payload.deviceID))
                        // FLAG_UPDATE_CURRENT makes a reused PendingIntent take the newest
                        // payload's IDs. Android 12 and later require FLAG_IMMUTABLE or
                        // FLAG_MUTABLE.
                        val flags: Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        // With a fixed request code, every notification shares and overwrites one
                        // PendingIntent.
                        getPendingIntent(
                            810,
                            flags
                        )
                    }
                )
                .build()

        // The ID is constant, so a new message replaces any earlier battery education notification
        // still showing.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
        logger.info("Battery education flow Notification sent")
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        val gson = GsonProvider2.gson
        // Gson matches data keys to the @SerializedName names and ignores any other keys.
        val payload: MessagePayload? = gson.fromJson(gson.toJsonTree(remoteMessage.data), MessagePayload::class.java)
        logger.info("Received Battery Education Flow info message")

        sendNotification(context, payload!!)
    }
}
