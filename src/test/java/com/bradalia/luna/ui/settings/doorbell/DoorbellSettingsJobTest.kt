package com.bradalia.luna.ui.settings.doorbell

import android.Manifest
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.openHouse
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.shown
import com.bradalia.luna.system.notifications.LunaGcmListenerService
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity
import com.google.firebase.messaging.RemoteMessage
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.android.material.navigation.NavigationBarItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.StandIn
import standin.StandInLuna

/**
 * The house's Settings tab (stand-in house h-oak of data.json, doorbell db-oak with chime chime-oak):
 * the doorbell's settings turn its motion notifications off; the chime's settings turn its doorbell
 * light off. Then the Doorbell tab's live view (wake-up, call) and answering a ring.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class DoorbellSettingsJobTest {

    @Test
    fun theDoorbellsMotionNotificationsAndTheChimesLightAreTurnedOff() {
        val house = openHouse("cy@example.com", "Hub-Key-19", "Oak Lane")
        openTab(house, house.getString(R.string.tab_settings_label).uppercase())

        val doorbellRow = house.getString(R.string.label_doorbell_device)
        Screens.waitFor("the doorbell in the house settings") { shown(house).contains(doorbellRow) }
        Screens.tap(clickableOf(house.window.decorView, doorbellRow))
        val doorbell = Screens.next(DoorbellSettingsActivity::class.java)
        val motion = Screens.waitFor("the motion notifications switch") {
            doorbell.findViewById<View>(R.id.motion_notifications)?.takeIf { it.isShown }
        }
        Screens.tap(motion)
        val sent = Screens.waitFor("the user settings sent") {
            StandIn.store().received("PUT", "doorbells/db-oak/settings/user").lastOrNull()
        }
        assertEquals(false, sent.json().asJsonObject.get("motion_notifications").asBoolean)
        assertEquals(false, settings().get("motion_notifications").asBoolean)
        doorbell.finish()

        val chimeRow = house.getString(R.string.label_chime_device, "Hall chime")
        Screens.waitFor("the chime in the house settings") { shown(house).contains(chimeRow) }
        Screens.tap(clickableOf(house.window.decorView, chimeRow))
        val chime = Screens.next(ChimeSettingsActivity::class.java)
        val light = Screens.waitFor("the chime's doorbell light switch") {
            shown(chime)
            findSwitch(chime.window.decorView)
        }
        Screens.tap(light)
        Screens.waitFor("the chime's light turned off") {
            StandIn.store().get("doorbells", "db-oak").getAsJsonArray("chimes")[0].asJsonObject
                .getAsJsonObject("settings").get("doorbellLed").asBoolean.not()
        }

        // the Doorbell tab: a tap on the doorbell wakes it on the stand-in and opens its live view, which
        // starts the call (av-session) and stops at the WebRTC engine (its native library does not load here)
        shadowOf(house.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openTab(house, house.getString(R.string.tab_doorbell_label).uppercase())
        val row = Screens.waitFor("the doorbell's row") {
            house.findViewById<RecyclerView>(R.id.lunaDoorbellsRecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView
        }
        assertEquals("Front doorbell", row.findViewById<TextView>(R.id.doorbell_name)?.text.toString())
        Screens.tap(row)
        // the phone is on a mobile network: the app asks before waking the doorbell
        val ask = Screens.waitFor("the allowed-network question") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf {
                it.isShowing && it.titleView.text == house.getString(R.string.doorbell_allowed_network_title)
            }
        }
        val wakeups = StandIn.store().received("PUT", "doorbells/db-oak/tcpwakeup").size
        Screens.tap(ask.getActionButton(DialogAction.POSITIVE))
        Screens.next(DoorbellStreamActivity::class.java)
        assertTrue(StandIn.store().received("PUT", "doorbells/db-oak/tcpwakeup").size > wakeups)
        Screens.waitFor("the live call's heartbeat") { avSessions().contains("heartbeat") }

        // a ring: the doorbell's button push (handed to the app's push listener as delivered: no push service
        // here) becomes the call notification; its View opens the ringing screen, whose Answer takes the call
        val push = RemoteMessage.Builder("app@fcm").addData("status", "buttonpush").addData("doorbellID", "db-oak")
            .addData("message", "Someone is at the Front doorbell").addData("houseName", "Oak Lane")
            .addData("google.sent_time", System.currentTimeMillis().toString()).build()
        Robolectric.buildService(LunaGcmListenerService::class.java).create().get().onMessageReceived(push)
        val ring = shadowOf(house.getSystemService(NotificationManager::class.java)).getNotification(1337)
        ring.actions.first { it.title == "View" }.actionIntent.send()
        val ringing = Screens.next(DoorbellStreamActivity::class.java)
        Screens.tap(ringing.findViewById<View>(R.id.incoming_call_answer_button)!!)
        Screens.waitFor("the ring answered") { avSessions().contains("respond") }
    }

    private fun avSessions() = StandIn.store().get("doorbells", "db-oak").getAsJsonArray("avsessions")?.map { it.asString }.orEmpty()

    private fun settings() = StandIn.store().get("doorbells", "db-oak").getAsJsonObject("settings")

    companion object {
        /** Taps the house screen's bottom tab of that title. */
        fun openTab(house: HouseActivity, title: String) {
            val tab = Screens.waitFor("the $title tab") { findTab(house.window.decorView, title) }
            Screens.tap(tab)
        }

        private fun findTab(v: View, title: String): View? {
            if (v is NavigationBarItemView && v.itemData?.title?.toString() == title) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) findTab(v.getChildAt(i), title)?.let { return it }
            return null
        }

        /** The clickable view (the row) that shows [text]. */
        fun clickableOf(root: View, text: String): View {
            var v: View = com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.findText(root, text)
                ?: throw AssertionError("no \"$text\" shown")
            while (!v.hasOnClickListeners()) v = v.parent as View
            return v
        }

        private fun findSwitch(v: View): View? {
            if (v is CompoundButton && v.isShown) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) findSwitch(v.getChildAt(i))?.let { return it }
            return null
        }
    }
}
