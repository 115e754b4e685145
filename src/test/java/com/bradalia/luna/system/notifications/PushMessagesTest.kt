/*
 * Sends seven push payloads through one LunaGcmListenerService instance and checks each posted
 * notification's text, channel and channel group. The doorbell motion push uses plain doorbell
 * fields; the other six use the version 3 fields built by v3(), differing only in category and
 * title. The 5 GHz notification's content intent is then run through DeepLinkProxyActivity, which
 * must start FiveGhzNotificationHandlerActivity with the lock's device ID.
 */
package com.bradalia.luna.system.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.bradalia.luna.Luna
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.model.intermediary.DoorbellData
import com.bradalia.luna.system.proxy.DeepLinkProxyActivity
import com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.RFRNotificationActivity
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Push messages of each kind the routers handle, handed to the app's push service: each becomes its
 * notification, posted in a channel (and group) that exists. Tapping the 5 GHz one goes through the
 * deep-link proxy to the lock's 5 GHz screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class PushMessagesTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun eachKindOfPushIsShownAsItsNotificationInItsChannel() {
        val app = RuntimeEnvironment.getApplication() as Luna
        app.initToLevel(2, "PushMessagesTest")
        // Sets the current user directly before any push arrives.
        User._currentUser = User("user-1")
        // Saves doorbell-1, the ID the motion push names.
        DoorbellData(Doorbell(DoorbellDto(serialNumber = "M1-0001", doorbellID = "doorbell-1", name = "Front door", HouseID = "house-1", pubsubChannel = "channel-1"), false)).save()
        val service = Robolectric.buildService(LunaGcmListenerService::class.java).create().get()
        // Builds each RemoteMessage from the given pairs and hands it to the same service
        // instance.
        fun push(vararg data: Pair<String, String>) =
            service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())
        // The same string fills category and status, and the message is the title plus " text":
        // v3("SmartBatteryInsights", "Battery insights") gives "Battery insights text", checked
        // below.
        fun v3(category: String, title: String) = push("version" to "3", "category" to category, "title" to title,
            "message" to "$title text", "houseID" to "house-1", "deviceID" to "lock-1", "status" to category, "lowBattery" to "0")

        push("status" to "doorbell_motion_detected", "message" to "Motion at Home", "doorbellID" to "doorbell-1", "houseName" to "Home")
        v3("factory_reset_request_notification", "Factory reset requested")
        v3("5GhzAlert", "5 GHz network")
        v3("WifiModuleConnectionIssue", "Wi-Fi module issue")
        v3("SmartBatteryInsights", "Battery insights")
        v3("NewAccessControlFeature", "New feature")
        v3("defaultCategory", "News")

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager)
        // Checks the text, then that the notification's channel exists and that the channel's
        // group exists as well.
        fun check(posted: Notification, text: String) {
            assertEquals(text, posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
            val channel = manager.getNotificationChannel(posted.channelId)
            assertNotNull("channel ${posted.channelId}", channel)
            assertNotNull("group ${channel.group}", manager.getNotificationChannelGroup(channel.group))
        }
        check(shown.getNotification(884091), "Motion at Home")
        check(shown.getNotification("", 2002), "Factory reset requested text")
        check(shown.getNotification("", 2003), "5 GHz network text")
        check(shown.getNotification(2004), "Wi-Fi module issue text")
        check(shown.getNotification(2006), "Battery insights text")
        check(shown.getNotification(2005), "New feature text")
        check(shown.getNotification(2007), "News text")
        // The factory reset notification's content intent targets RFRNotificationActivity.
        assertEquals(RFRNotificationActivity::class.java.name,
            shadowOf(shown.getNotification("", 2002).contentIntent).savedIntent.component!!.className)

        // Starts the proxy with the intent saved in the 5 GHz notification's content intent.
        val proxy = Robolectric.buildActivity(DeepLinkProxyActivity::class.java,
            shadowOf(shown.getNotification("", 2003).contentIntent).savedIntent).setup().get()
        // Idles the main looper and polls every 100 ms, for at most 200 rounds (about 20 s), until
        // the proxy finishes.
        for (i in 1..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (proxy.isFinishing) break
            Thread.sleep(100)
        }
        val opened = shadowOf(proxy).nextStartedActivity
        assertEquals(FiveGhzNotificationHandlerActivity::class.java.name, opened.component!!.className)
        // lock-1 is the deviceID every v3 push carried.
        assertEquals("lock-1", opened.getStringExtra("com.bradalia.lock_extras_key"))
    }
}
