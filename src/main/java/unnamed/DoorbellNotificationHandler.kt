/*
 * Turns doorbell push messages into Android notifications. processNotification is the entry point:
 * it raises the app to init level 2, then sends "doorbell_motion_detected" to
 * showMotionNotification and "buttonpush" either to showCallNotification or, when the push is
 * stale, to a missed-call notice. Motion posts a text notification at once and reposts it under
 * the same id once a picture is found. A ring posts a full-screen notification whose Ignore,
 * swipe-away and pre-API-31 View actions are broadcasts handled by one receiver registered per
 * process. The PendingIntents share DoorbellSubscriptionManager.requestCode, and the notifications
 * use fixed ids.
 */
package unnamed

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.notifications.DoorbellNotificationHelper
import com.bradalia.luna.system.notifications.NotificationChannels
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import io.reactivex.Maybe
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.base.AbstractInstant
import org.joda.time.format.ISODateTimeFormat

/**
 * Repositories are injected in init, so every method below can use them as soon as the instance
 * exists.
 */
abstract class DoorbellNotificationHandler() : PushMessageHandler {
    @Inject
    lateinit var houseRepository: HouseRepository
        public set

    @Inject
    lateinit var doorbellRepository: DoorbellRepository
        public set

    init {
        // Injection must come before anything reads doorbellRepository, including the receiver
        // registered next.
        AppComponent.get().inject(this)
        // Once a process: the ring's Ignore action and swipe-away ("decline") and its tap or View
        // below API 31 ("respond"), which the stream services class of an earlier version received.
        if (callActionsRegistered.compareAndSet(false, true)) {
            // The receiver is an inner class, so it keeps the first constructed handler and its
            // doorbellRepository for the life of the process.
            ContextCompat.registerReceiver(Luna.getInstance(), CallActionReceiver(), IntentFilter("decline").apply { addAction("respond") }, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /** Answering opens the stream screen (below API 31; from 31 on the notification opens it); both end the ring's notifications. */
    private inner class CallActionReceiver : BroadcastReceiver() {
        /**
         * The doorbell id comes from the intent's extras. An unknown or absent id skips opening
         * the stream screen but still cancels the notifications.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val doorbell = doorbellRepository.getDoorbell(intent.getStringExtra("com.bradalia.luna.extras.doorbell"))
            // From API 31 the content intent launches the activity directly (see
            // createContentIntent), so "respond" opens the stream screen only on older versions.
            if (intent.action == "respond" && doorbell != null && Build.VERSION.SDK_INT < 31) {
                context.startActivity(DoorbellStreamActivity.createIntent(context, DoorbellCall.StreamType.BUTTON_PUSH, doorbell, true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }
            DoorbellNotificationHelper.cancelNotifications(context)
        }
    }

    /**
     * Picks the tap target by platform. From API 31 it returns an activity PendingIntent for the
     * stream screen built from the doorbell. Below 31 it returns a "respond" broadcast carrying
     * doorbellID, which CallActionReceiver turns into the activity start.
     */
    fun createContentIntent(
        context: Context,
        doorbellID: String,
        doorbell: Doorbell,
    ): PendingIntent {
        if (Build.VERSION.SDK_INT >= 31) {
            val intent: Intent = DoorbellStreamActivity.createNotificationIntent(
                context,
                DoorbellCall.StreamType.BUTTON_PUSH,
                doorbell,
                true,
                true
            ).setFlags(872415232)
            return PendingIntent.getActivity(
                context,
                DoorbellSubscriptionManager.requestCode,
                intent,
                201326592
            )
        }
        // The id goes under the same extras key that CallActionReceiver reads.
        val intent: Intent = Intent("respond").putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
        return PendingIntent.getBroadcast(
            context,
            DoorbellSubscriptionManager.requestCode,
            intent,
            201326592
        )
    }

    /**
     * Posts the ringing notification with id 1337. Below API 31 it first checks the telephony call
     * state; a nonzero state declines the ring and hands off to the missed-call helper instead. An
     * id with no known doorbell logs and posts nothing.
     */
    fun showCallNotification(
        context: Context,
        doorbellID: String,
        message: String,
    ) {
        if (Build.VERSION.SDK_INT < 31) {
            val tm = context.getSystemService(TelephonyManager::class.java)
            // Already on a phone call: decline the ring instead of showing it
            if (tm != null && tm.callState != 0) {
                // Limited to this app's package, so the not-exported receiver registered in init
                // gets it and cancels any ring notifications.
                context.sendBroadcast(
                    Intent("decline").setPackage(context.packageName)
                        .putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
                )
                val doorbell = doorbellRepository.getDoorbell(doorbellID)
                if (doorbell != null) {
                    // Called only when the doorbell is known; otherwise the ring is dropped
                    // silently.
                    DoorbellNotificationHelper.postMissedCallNotification(context, doorbell)
                }
                return
            }
        } else {
            LOG.b("Android 12+ require phone state permission for checking call state, so remove this logic. And the users can receive doorbell ringing notification.")
        }
        // This one Intent backs both the Ignore action and the delete intent, so swiping the ring
        // away counts as declining it.
        val intent: Intent = Intent("decline").putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
        val ignorePendingIntent = PendingIntent.getBroadcast(
            context,
            DoorbellSubscriptionManager.requestCode,
            intent,
            201326592
        )
        // Looked up after the ignore PendingIntent is built, because the stream intents need the
        // Doorbell object itself.
        val doorbell = doorbellRepository.getDoorbell(doorbellID)
        if (doorbell == null) {
            LOG.z("no dbc that we know about!{}", doorbellID)
            return
        }
        // This full-screen intent passes false as its last flag, while the content intent passes
        // true. The two stream launches are built differently.
        val streamIntent: Intent = DoorbellStreamActivity.createIntent(
            context,
            DoorbellCall.StreamType.BUTTON_PUSH,
            doorbell,
            false
        ).setFlags(872415232)
        val streamPendingIntent = PendingIntent.getActivity(
            context,
            DoorbellSubscriptionManager.requestCode,
            streamIntent,
            335544320
        )
        // Serves as both the notification tap and the View action.
        val contentIntent = createContentIntent(context, doorbellID, doorbell)
        // Ring channel, red light 2.5 s on and 2.5 s off, a 500/300 ms vibration pattern, the
        // chime sound and max priority. Auto-cancel clears the ring once it is tapped.
        val builder = NotificationCompat.Builder(
            context,
            NotificationChannels.getChannelId(NotificationChannels.NotificationType.DOORBELL_CALL_NOTIFICATION)
        ).setLights(ContextCompat.getColor(context, R.color.red1), 2500, 2500)
            .setVibrate(longArrayOf(500L, 300L)).setCategory("call")
            .setSmallIcon(R.drawable.mockup_call).setContentTitle(
                context.getString(
                    R.string.seamless_push_doorbell_call_title
                )
            ).setContentText("$message...")
            .setSound(Uri.parse("android.resource://com.bradalia.luna/raw/doorbell_chime_x2"))
            .setAutoCancel(true).setStyle(NotificationCompat.BigTextStyle().bigText("$message..."))
            .setPriority(NotificationCompat.PRIORITY_MAX).setDeleteIntent(ignorePendingIntent)
            .setContentIntent(contentIntent).setFullScreenIntent(streamPendingIntent, true)
            .addAction(
                R.drawable.action_ignore,
                "Ignore",
                ignorePendingIntent
            ).addAction(R.drawable.action_view, "View", contentIntent)
        val notifManager = NotificationManagerCompat.from(context)
        // The subscription manager is told about the ring before the notification is posted.
        DoorbellSubscriptionManager.onDoorbellRing()
        // A fixed id means a new ring replaces any ring still showing.
        notifManager.notify(1337, builder.build())
        // Announced to the app's own components after posting, with the same doorbell extra.
        context.sendBroadcast(
            Intent("DOORBELL_RING_NOTIFICATION_ACTION").setPackage(context.packageName)
                .putExtra("com.bradalia.luna.extras.doorbell", doorbellID)
        )
    }

    /**
     * Posts the motion notification with id 884091, then blocks to fetch a picture and reposts the
     * notification with BigPictureStyle. It uses the payload's image URL when there is one;
     * otherwise it uses the doorbell's recent image from the API. It posts nothing when no house
     * id can be found.
     */
    fun showMotionNotification(
        context: Context,
        doorbellId: String,
        houseName: String,
        message: String,
        imageJson: String?,
    ) {
        val safeHouseName = HtmlUtil.unescapeHtml(houseName)
        var safeMessage = HtmlUtil.unescapeHtml(message)
        var hugeImageUrl: String? = null
        // The raw message is tested against the raw house name. For example, "Motion detected"
        // with house "Home" is wrapped by the motion_alert string, while "Motion at Home" is used
        // as is.
        if (!message.contains(houseName)) {
            safeMessage = context.getString(R.string.motion_alert, safeMessage, safeHouseName)
        }
        if (imageJson != null) {
            // "secure_url" wins over "url". If neither key is present, hugeImageUrl stays null and
            // the API path is used.
            val json = GsonProvider.gson.fromJson(imageJson, JsonObject::class.java)
            if (json.has("secure_url")) {
                hugeImageUrl = json.get("secure_url").asString
            } else if (json.has("url")) {
                hugeImageUrl = json.get("url").asString
            }
        }
        var houseId: String? = null
        // With no current user the doorbell is not looked up, so houseId stays null and the method
        // returns.
        if (User.currentUser() != null) {
            val doorbell = doorbellRepository.getDoorbell(doorbellId)
            if (doorbell != null) {
                houseId = doorbell.houseID
            }
        }
        if (houseId == null) {
            LOG.z("Error discovering HouseID {} for message", safeHouseName)
            return
        }
        // Tapping opens the house screen for the doorbell's house.
        val contentPendingIntent = PendingIntent.getActivity(
            context,
            0,
            HouseActivity.createIntent(context, houseId),
            201326592
        )
        val builder = NotificationCompat.Builder(
            context,
            NotificationChannels.getChannelId(NotificationChannels.NotificationType.DOORBELL_MOTION_NOTIFICATION)
        ).setLights(context.resources.getColor(R.color.red1), 2500, 2500).setShowWhen(true)
            .setCategory("call").setSmallIcon(R.drawable.mockup_call).setContentTitle(
                context.getString(
                    R.string.seamless_push_doorbell_motion_title
                )
            ).setContentText(safeMessage).setAutoCancel(true)
            .setContentIntent(contentPendingIntent).setVibrate(longArrayOf(300L, 500L)).setSound(
                Uri.parse(
                    "android.resource://com.bradalia.luna/raw/pickup"
                )
            ).setPriority(NotificationCompat.PRIORITY_MAX)
        val notificationManager = NotificationManagerCompat.from(context)
        val notificationId = 884091
        // The text version is shown right away, so a slow or failed image fetch never delays the
        // alert.
        notificationManager.notify(notificationId, builder.build())
        var hugeImage: Bitmap? = null
        if (hugeImageUrl != null) {
            LOG.b("using image from notification payload")
            try {
                // Glide's future get() blocks the calling thread until the bitmap is decoded.
                hugeImage =
                    Glide.with(context).asBitmap().load(hugeImageUrl).submit(1536, 768).get() as Bitmap
            } catch (e: InterruptedException) {
                LOG.a("Error getting Doorbell Image: ", e)
                // On failure the text notification already posted is left as it is.
                return
            } catch (e: ExecutionException) {
                LOG.a("Error getting Doorbell Image: ", e)
                return
            }
        } else {
            LOG.b("using image from API")
            val getImageSingle =
                { value: Doorbell? -> value?.recentImage }
            // Fetches the doorbell, takes its recentImage, and loads it only if its timestamp is
            // recent. On error the whole chain is resubscribed up to two more times, then any
            // error becomes an empty result, so hugeImage ends up null.
            hugeImage = AugustAPIClient.getDoorbell(doorbellId)
                .map { value -> getImageSingle(value) }
                .flatMapMaybe { image: Doorbell.RecentImage? ->
                    val timestamp: AbstractInstant = if (image?.timestamp != null) {
                        // The parser accepts ISO forms with or without an offset, and the result
                        // is moved to the device zone.
                        val formatter = ISODateTimeFormat.dateTimeParser()
                        formatter.parseDateTime(image.timestamp)
                            .withZone(DateTimeZone.getDefault())
                    } else {
                        val epoch = 0L
                        // A missing timestamp becomes the epoch, which is always older than five
                        // minutes, so no image is loaded.
                        DateTime(epoch)
                    }
                    // Only images from the last five minutes are used
                    val fiveMinutesAgo = DateTime.now().minusMinutes(5)
                    // With now at 12:00, an image from 11:56 is loaded, one from exactly 11:55 is
                    // loaded too (isEqual), and one from 11:54 gives Maybe.empty().
                    if (!timestamp.isEqual(fiveMinutesAgo) && !timestamp.isAfter(fiveMinutesAgo)) {
                        Maybe.empty()
                    } else {
                        // fromFuture waits on Glide's future when blockingGet subscribes.
                        Maybe.fromFuture(
                            Glide.with(context).asBitmap().load(image?.url).submit(1536, 768)
                        )
                    }
                }
                .retry(2L)
                .onErrorResumeNext { e: Throwable ->
                    LOG.a(
                        "Error while getting most recent doorbell image: ",
                        e
                    )
                    // Swallowing the error leaves the text-only notification in place.
                    Maybe.empty()
                }
                .blockingGet()
        }
        // The repost reuses notificationId and the same builder, so the picture version replaces
        // the text one in place.
        if (hugeImage != null) {
            builder.setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(hugeImage)
                    .setSummaryText(safeMessage)
            )
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Statuses other than the two handled here are ignored.
     */
    fun processNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        status: String,
        message: String,
        doorbellID: String,
        houseName: String,
    ) {
        // Bring the app up to init level 2 before handling the push
        while (Luna.getInstance().getInitLevel() < 2) {
            // Repeats initToLevel until the reported level reaches 2, so the handlers below run
            // against an initialized app.
            Luna.getInstance().initToLevel(2, "BaseGcmMessageHandler.processNotification")
        }
        if (status == "doorbell_motion_detected") {
            // showMotionNotification returns Unit, so this returns it directly.
            return showMotionNotification(
                context,
                doorbellID,
                houseName,
                message,
                remoteMessage.data["image"]
            )
        }
        if (status == "buttonpush") {
            // sentTime is in milliseconds, so the difference below is in milliseconds.
            val sentTimeMillis = remoteMessage.sentTime
            val timeSinceSentMillis = System.currentTimeMillis() - sentTimeMillis
            // standardSeconds truncates: 30,999 ms gives 30 and still rings, while 31,000 ms gives
            // 31 and counts as missed.
            val timeSinceSentSeconds = Duration(timeSinceSentMillis).standardSeconds
            // Rings older than 30 seconds are treated as missed
            if (timeSinceSentSeconds > 30) {
                LOG.u(
                    "Received an incoming call notification, but it was sent {} seconds ago.",
                    timeSinceSentSeconds as Any
                )
                // A stale ring for an unknown doorbell posts nothing.
                val doorbell = doorbellRepository.getDoorbell(doorbellID)
                if (doorbell == null) {
                    LOG.u("We don't know about {} - ignoring!", doorbellID)
                    return
                }
                DoorbellNotificationHelper.postMissedCallNotification(context, doorbell)
                return
            }
            // Rings within 30 seconds go on to the call path, which can still decline them during
            // a phone call below API 31.
            showCallNotification(context, doorbellID, message)
        }
    }

    companion object {
        /**
         * Set once by compareAndSet in init, so later handler instances skip registering another
         * receiver.
         */
        private val callActionsRegistered = AtomicBoolean()

        /**
         * Tagged with the class's simple name.
         */
        private val LOG: Logger4 = LoggerProvider.l(
            DoorbellNotificationHandler::class.java.getSimpleName()
        )
    }
}
