/*
 * Puts an approved reset request in the StandIn store, then hands LunaGcmListenerService a push
 * whose deviceID matches that request's serial. The notification the push posts is fetched by tag
 * and id, and its content intent is fired as a tap would. The test then expects
 * RFRNotificationActivity, followed by NewDeviceSetupActivity showing "Smart locks".
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset

import android.app.NotificationManager
import android.content.Context
import com.bradalia.luna.system.notifications.LunaGcmListenerService
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.RFRNotificationActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna

/**
 * The owner approved the user's remote factory reset
 * request; its push is shown as a notification, which opens the request's status (GET
 * devices/resetrequest), and the approval continues with device setup, which lists the device picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RemoteFactoryResetNotificationJobTest {

    @Test
    fun anApprovedRequestContinuesWithDeviceSetup() {
        val keychain = SignIn.toKeychain()
        // The record is stored before the push, so it already exists when the status screen reads
        // it.
        StandIn.store().put("resetRequests", "rr-1", JsonObject().apply {
            addProperty("userID", "u-ann")
            addProperty("deviceType", "lock")
            addProperty("serialNumber", "LFI0000042")
            addProperty("createdAt", "2026-12-14T10:00:00Z")
            addProperty("updatedAt", "2026-12-15T09:00:00Z")
            addProperty("status", "approved")
        })

        // create() runs the service's onCreate before a message is delivered to it.
        val push = Robolectric.buildService(LunaGcmListenerService::class.java).create().get()
        push.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("version" to "3",
            "category" to "factory_reset_request_notification", "title" to "Reset approved",
            "message" to "The owner approved your request", "deviceID" to "LFI0000042", "status" to "approved")).build())
        val manager = keychain.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is looked up with an empty tag and id 2002, and send() fires its
        // PendingIntent.
        shadowOf(manager).getNotification("", 2002).contentIntent.send()

        Screens.next(RFRNotificationActivity::class.java)
        val setup = Screens.next(NewDeviceSetupActivity::class.java)
        Screens.waitFor("the device picker") {
            Screens.texts(setup).contains("Smart locks")
        }
    }
}
