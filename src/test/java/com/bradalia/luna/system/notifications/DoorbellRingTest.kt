/*
 * Turns a button-press push for a saved doorbell into the incoming-call notification and checks
 * its text, actions, full-screen intent and channel, then sends Ignore and checks the notification
 * is gone. The doorbell must be saved before onMessageReceived, since the push names it only by
 * doorbellID.
 */
package com.bradalia.luna.system.notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.bradalia.luna.Luna
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.model.intermediary.DoorbellData
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Someone rings a known doorbell: the push that reports the button press becomes the incoming call
 * notification in its channel, with its message and the Ignore and View actions: View opens the
 * stream screen, Ignore declines the ring and takes the notification away.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class DoorbellRingTest {

    companion object {
        /**
         * Runs AndroidKeyStoreStandIn.install once before any test in the class.
         */
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun aButtonPushOfAKnownDoorbellShowsTheCallNotification() {
        val app = RuntimeEnvironment.getApplication() as Luna
        // Brings the app to level 2 through initToLevel under this test's tag before any data is
        // saved.
        app.initToLevel(2, "DoorbellRingTest")
        // Saves doorbell-1, the ID the push names.
        DoorbellData(Doorbell(DoorbellDto(serialNumber = "M1-0001", doorbellID = "doorbell-1", name = "Front door", HouseID = "house-1", pubsubChannel = "channel-1"), false)).save()
        val push = RemoteMessage.Builder("app@fcm")
            .addData("status", "buttonpush")
            .addData("message", "Someone is at the Front door")
            .addData("doorbellID", "doorbell-1")
            .addData("houseName", "Home")
            .addData("google.sent_time", System.currentTimeMillis().toString())
            .build()

        // Calls onMessageReceived directly on a created service instance instead of going through
        // Firebase.
        Robolectric.buildService(LunaGcmListenerService::class.java).create().get().onMessageReceived(push)

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(1337)
        // The posted text is the push's message with "..." after it.
        assertEquals("Someone is at the Front door...", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals(listOf("Ignore", "View"), posted.actions.map { it.title.toString() })
        assertTrue(posted.fullScreenIntent != null)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel(posted.channelId))
        // Action 1 is View, per the order checked above; its PendingIntent's saved intent targets
        // DoorbellStreamActivity.
        assertEquals(DoorbellStreamActivity::class.java.name, shadowOf(posted.actions[1].actionIntent).savedIntent.component!!.className)

        // Sends Ignore, action 0, and idles the main looper so what it triggers runs before the
        // notification is looked up again.
        posted.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(manager).getNotification(1337))
    }
}
