/*
 * Turns a Wi-Fi module issue push message into a notification. onMessageReceived logs the raw data
 * map, converts it to a MessagePayload with Gson and passes it to showWifiIssueNotification, which
 * can also be called directly with a payload. Tapping the notification opens a two-screen back
 * stack: the keychain screen, then the house screen for the payload's house and device, flagged to
 * show the issue dialog and carrying the low-battery state.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.text.HtmlCompat
import com.bradalia.luna.R
import com.bradalia.luna.system.notifications.NotificationChannels
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.firebase.messaging.RemoteMessage

/**
 * Push message handler that shows a notification about problems with the Wi-Fi module.
 */
class WifiIssueNotifier : PushMessageHandler {
    private val logger = LoggerProvider.getLogger(WifiIssueNotifier::class.java.simpleName)

    fun showWifiIssueNotification(context: Context, payload: MessagePayload) {
        val channelId = NotificationChannels.getChannelId(NotificationChannels.NotificationType.WIFI_CONNECTION_ISSUE)

        val mainIntent: Intent = HouseNavigator.createKeychainIntent(context)

        // The keychain intent goes in first and the house intent on top, so Back from the house
        // screen lands on the keychain screen. Fixed request code 809 with FLAG_UPDATE_CURRENT
        // makes a later notification update the extras of the existing PendingIntent rather than
        // create another.
        val pendingIntent = TaskStackBuilder.create(context)
            .addNextIntent(mainIntent)
            .apply {
                // These extras make the house screen show the Wi-Fi module issue dialog.
                val houseIntent = HouseActivity.createIntent(context, payload.houseID, payload.deviceID).apply {
                    putExtra("show_wifi_module_issue_dialog", true)
                    putExtra("extra_is_low_battery", payload.isLowBattery)
                }

                addNextIntent(houseIntent)
            }
            .getPendingIntent(809, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Title and message are parsed as HTML in legacy mode, so markup in the payload becomes
        // formatting.
        val notificationTitle = payload.title.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        val notificationMessage = payload.message.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }

        // BigTextStyle shows the whole message when expanded; auto-cancel dismisses the
        // notification once tapped.
        val notification = NotificationCompat.Builder(context, channelId)
            .setContentTitle(notificationTitle)
            .setContentText(notificationMessage)
            .setSmallIcon(R.drawable.notification_small_icon)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()

        // The fixed id 2004 makes a new issue replace the earlier notification instead of stacking
        // beside it.
        with(NotificationManagerCompat.from(context)) {
            notify(2004, notification)
        }
    }

    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage) {
        logger.info("Received Wi-Fi module issue notification: {}", remoteMessage.data)
        val gson = GsonProvider.gson
        // The data map becomes a JSON tree first so Gson can bind values by their SerializedName
        // keys; !! throws if Gson returns null.
        val payload = gson.fromJson(
            gson.toJsonTree(remoteMessage.data),
            MessagePayload::class.java
        )!!
        showWifiIssueNotification(context, payload)
    }

    /**
     * The data sent with the push message.
     */
    data class MessagePayload(
        @SerializedName("title") val title: String,
        @SerializedName("message") val message: String,
        @SerializedName("houseID") val houseID: String,
        @SerializedName("deviceID") val deviceID: String,
        @SerializedName("status") private val status: String,
        @SerializedName("version") private val version: String,
        @SerializedName("lowBattery") private val lowBattery: String,
    ) {
        /**
         * Returns `true` if the lowBattery property is "1", otherwise `false`.
         */
        val isLowBattery: Boolean
            get() = lowBattery == "1"
    }

    companion object
}
