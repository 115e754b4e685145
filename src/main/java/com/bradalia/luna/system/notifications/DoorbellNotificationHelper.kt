/*
 * Posts and cancels doorbell call notifications on the doorbell call channel, and maps a push
 * message's version field to a protocol version. The answered and missed notifications each post a
 * text version at once. Each then loads an image with Glide on an io thread and, back on the main
 * thread, reposts under the same id 41884 with a picture style, so the picture replaces the text.
 * Both posts for one call share a single builder, and image load errors go to the shared error
 * logger.
 */
package com.bradalia.luna.system.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bradalia.luna.R
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.network.http.AugustAPIClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.LoggerProvider
import unnamed.ProtocolVersion3 as ProtocolVersion

/**
 * Manager which performs operations related to managing Doorbell
 * related notifications.
 *
 */
@StabilityInferred(parameters = 1)
class DoorbellNotificationHelper {
    companion object {
        private val logger = LoggerProvider.l(DoorbellNotificationHelper::class.java.simpleName)

        /**
         * Clears both call notification ids, including 41884, which the answered and missed
         * notifications below post under. Cancelling an id that has nothing posted has no effect.
         */
        @JvmStatic
        fun cancelNotifications(context: Context) {
            // Ids of the doorbell call notifications
            with(NotificationManagerCompat.from(context.applicationContext)) {
                cancel(1337)
                cancel(41884)
            }
        }

        @JvmStatic
        fun showAnsweredCallNotification(
            context: Context,
            other: User,
            doorbell: Doorbell
        ) {
            // The application context is used for the notification and for the Glide request, so
            // neither is tied to the caller's lifecycle.
            val appCtx = context.applicationContext
            val notificationManager = appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channelId = NotificationChannels.getChannelId(NotificationChannels.NotificationType.DOORBELL_CALL_NOTIFICATION)

            val builder = NotificationCompat.Builder(appCtx, channelId)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setSmallIcon(R.drawable.stat_notify_call_mute)
                .setContentTitle(appCtx.resources.getString(R.string.doorbell_notification_answered_title))
                .setContentText("${other.fullName()} answered the ring from ${doorbell.name}")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            // The style wraps the same builder, so bigTextStyle.build() builds the notification
            // from it. The text version is shown right away, before the picture finishes loading.
            val bigTextStyle = NotificationCompat.BigTextStyle(builder)
                .setSummaryText("${other.fullName()} answered the ring from ${doorbell.name}")

            notificationManager.notify(41884, bigTextStyle.build())

            // SIZE_ORIGINAL requests the picture at full size. submit returns a future that blocks
            // on get, so it is consumed on an io thread below.
            val bitmapFuture = Glide.with(appCtx)
                .asBitmap()
                .load(other.pictureUrl)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

            // fromFuture blocks an io thread until Glide finishes. The result is observed on the
            // main thread, where the notification is reposted.
            Single.fromFuture(bitmapFuture)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bitmap ->
                        bitmap?.let {
                            // Reusing the builder and the id 41884 replaces the text notification
                            // with the picture version.
                            val bigPictureStyle = NotificationCompat.BigPictureStyle(builder)
                                .bigPicture(bitmap)
                                .setSummaryText("${other.fullName()} answered the call from ${doorbell.name}")

                            notificationManager.notify(41884, bigPictureStyle.build())
                        }
                    },
                    AugustAPIClient.errorLogger
                )
        }

        /**
         * Reads the version key from the data map. No key gives VERSION_1, and "2" and "3" give
         * their own versions. Any other value, including "1", gives UNVERSIONED; for example, a
         * version of "4" yields UNVERSIONED.
         */
        fun parseVersion(message: RemoteMessage): ProtocolVersion {
            return message.data.let { payload ->
                when (payload["version"]) {
                    null -> ProtocolVersion.VERSION_1
                    "2" -> ProtocolVersion.VERSION_2
                    "3" -> ProtocolVersion.VERSION_3
                    else -> ProtocolVersion.UNVERSIONED
                }
            }
        }

        /**
         * Posts a missed call notification, text first and then the picture, under id 41884. The
         * shared id means it replaces any answered notification already shown for a call.
         */
        @WorkerThread
        @JvmStatic
        fun postMissedCallNotification(
            context: Context,
            doorbell: Doorbell
        ) {
            logger.y("Posting missed call notification for {}", doorbell)

            // Looking up the service by class can return null, so each notify below uses a safe
            // call and posts nothing in that case.
            val notificationManager = context.getSystemService(NotificationManager::class.java)

            val channelId = NotificationChannels.getChannelId(NotificationChannels.NotificationType.DOORBELL_CALL_NOTIFICATION)

            val builder = NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setSmallIcon(R.drawable.stat_notify_call_mute)
                .setContentTitle("Missed Call")
                .setContentText("Missed call from ${doorbell.name}")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            // Without a doorbell name, the text post is skipped and only logged. The picture load
            // below still runs either way.
            if (doorbell.name != null) {
                val bigTextStyle =
                    NotificationCompat.BigTextStyle(builder).setSummaryText("Missed call from ${doorbell.name}")

                notificationManager?.notify(41884, bigTextStyle.build())
            } else {
                logger.f("Error - Doorbell is null or cant get name for the doorbell.")
            }

            // Requests the recent image at 1536 by 768 on an io thread. doOnSuccess reposts on the
            // main thread, and subscribe only routes errors to the shared error logger.
            Single.fromFuture(
                Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(doorbell.recentImage.url)
                    .submit(1536, 768)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { bitmap ->
                    bitmap?.let {
                        // Same builder and same id 41884, so the picture notification replaces the
                        // text one.
                        val bigPictureStyle = NotificationCompat.BigPictureStyle(builder)
                            .bigPicture(bitmap)
                            .setSummaryText("Missed call from ${doorbell.name}")

                        notificationManager?.notify(41884, bigPictureStyle.build())
                    }
                }
                .subscribe({ }, AugustAPIClient.errorLogger)
        }
    }
}
