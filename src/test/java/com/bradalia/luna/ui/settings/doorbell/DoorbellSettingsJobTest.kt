package com.bradalia.luna.ui.settings.doorbell

import android.Manifest
import android.app.NotificationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.openHouse
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.shown
import com.bradalia.luna.system.notifications.LunaGcmListenerService
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity
import com.bradalia.luna.ui.settings.viewholder.FactoryResetSettingViewHolder
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.google.android.material.navigation.NavigationBarItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.StandIn
import standin.StandInLuna
import standin.server.PubNubStandIn
import java.io.File

/**
 * The house's Settings tab (stand-in house h-oak of data.json, doorbell db-oak with chime chime-oak):
 * the doorbell's settings turn its motion notifications off and lower its video quality; the chime's settings turn its doorbell
 * light off. Then the Doorbell tab's live view (wake-up, call), answering a ring, syncing the doorbell with a lock, renaming it,
 * its Wi-Fi info, its speed test's request and its installation guide; last the chime's settings remove the chime.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class DoorbellSettingsJobTest {

    @Test
    fun theDoorbellsMotionNotificationsAndTheChimesLightAreTurnedOff() {
        // the lock's page turns its spinner forever: frames come as the clock runs, not all at once
        ShadowChoreographer.setPaused(true)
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
        // one save refused (Cy briefly no user of the doorbell on the stand-in): the next change is still sent
        val users = StandIn.store().get("doorbells", "db-oak").getAsJsonObject("users")
        val cy = synchronized(StandIn.store()) { users.remove("u-cy") }
        val userPuts = StandIn.store().received("PUT", "doorbells/db-oak/settings/user").size
        Screens.tap(motion)
        Screens.waitFor("the refused save") { StandIn.store().received("PUT", "doorbells/db-oak/settings/user").size > userPuts }
        synchronized(StandIn.store()) { users.add("u-cy", cy) }
        Screens.tap(motion)
        Screens.waitFor("the next change sent", 15_000) { StandIn.store().received("PUT", "doorbells/db-oak/settings/user").size > userPuts + 1 }
        // Advanced → video quality → the lowest: the doorbell's settings go out with its resolution
        Screens.tap(doorbell.findViewById<View>(R.id.advanced_settings)!!)
        Screens.tap(Screens.waitFor("the video quality row") { doorbell.findViewById<View>(R.id.doorbell_video_quality)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the lowest quality") {
            doorbell.findViewById<View>(R.id.doorbell_settings_video_quality_sd_option)?.takeIf { it.isShown }
        })
        Screens.waitFor("the video quality sent") { settings().get("videoResolution").asString == "640x480" }
        Screens.waitFor("the HD note faded out") { !doorbell.findViewById<View>(R.id.doorbell_settings_video_quality_warning)!!.isShown }
        // HD again, then the lowest and at once Back: the note's fade ends after the screen's view is gone
        Screens.tap(doorbell.findViewById<View>(R.id.doorbell_hd_option)!!)
        Screens.tap(doorbell.findViewById<View>(R.id.doorbell_settings_video_quality_sd_option)!!)
        doorbell.onBackPressedDispatcher.onBackPressed()
        val back = SystemClock.uptimeMillis()
        Screens.waitFor("the fade's end after Back") {
            SystemClock.uptimeMillis() > back + 1000 && doorbell.findViewById<View>(R.id.doorbell_video_quality)?.isShown == true
        }
        // the top quality (960p on this doorbell) is still the one checked when the screen opens again
        Screens.tap(doorbell.findViewById<View>(R.id.doorbell_video_quality)!!)
        Screens.tap(Screens.waitFor("the top quality") { doorbell.findViewById<View>(R.id.doorbell_hd_option1440)?.takeIf { it.isShown } })
        Screens.waitFor("the top quality sent") { settings().get("videoResolution").asString == "1280x960" }
        doorbell.onBackPressedDispatcher.onBackPressed()
        Screens.tap(Screens.waitFor("the video quality row again") {
            doorbell.findViewById<View>(R.id.doorbell_video_quality)?.takeIf { it.isShown && doorbell.findViewById<View>(R.id.doorbell_hd_option1440) == null }
        })
        val qualities = Screens.waitFor("the qualities again") { doorbell.findViewById<RadioGroup>(R.id.doorbell_settings_video_quality_radio)?.takeIf { it.isShown } }
        assertEquals(R.id.doorbell_hd_option1440, qualities.checkedRadioButtonId)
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
        // the app knows no snapshot of the doorbell yet; the one the stand-in has by now shows once the live view opens
        synchronized(StandIn.store()) {
            StandIn.store().get("doorbells", "db-oak").add("recentImage", JsonParser.parseString("""{"secure_url": "https://api-local.vendor.example/img/front.jpg"}"""))
        }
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
        Screens.waitFor("the doorbell's snapshot fetched") { StandIn.store().received("GET", "img/front.jpg").isNotEmpty() }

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
        ringing.finish()

        // the doorbell's settings sync it with Cy's lock "Side door": the doorbell takes the lock's name, is
        // linked to it, restarts and comes back online (PubNub), the lock's bridge is online: done, OK
        openTab(house, house.getString(R.string.tab_settings_label).uppercase())
        Screens.waitFor("the doorbell in the house settings again") { shown(house).contains(doorbellRow) }
        Screens.tap(clickableOf(house.window.decorView, doorbellRow))
        val settings = Screens.next(DoorbellSettingsActivity::class.java)
        Screens.tap(Screens.waitFor("the sync lock row") { settings.findViewById<View>(R.id.sync_lock)?.takeIf { it.isShown } })
        val sync = Screens.next(SyncLockAndDoorbellActivity::class.java)
        Screens.tap(clickableOf(sync.window.decorView, "Side door"))
        val next = sync.findViewById<View>(R.id.positive_button)!!
        val body = sync.findViewById<TextView>(R.id.body_text)!!
        Screens.tap(next)
        val done = sync.getString(R.string.august_doorbell_connection_finished) + "."
        Screens.waitFor("the sync done", 40_000) { next.isShown && body.text.toString() == done }
        val db = StandIn.store().get("doorbells", "db-oak")
        assertEquals("lk-oak", db.get("LockID").asString)
        assertEquals("Side door Doorbell", db.get("name").asString)
        assertEquals(1, db.get("reboots").asInt)
        Screens.tap(next)
        Screens.waitFor("the sync screen closed") { sync.isFinishing }

        // the settings' name row renames the doorbell
        Screens.tap(settings.findViewById<View>(R.id.doorbell_name)!!)
        val rename = Screens.waitFor("the name dialog") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.inputEditText != null }
        }
        rename.inputEditText!!.setText("Porch bell")
        Screens.tap(rename.getActionButton(DialogAction.POSITIVE))
        Screens.waitFor("the doorbell renamed") { StandIn.store().get("doorbells", "db-oak").get("name").asString == "Porch bell" }

        // the doorbell's Wi-Fi info page shows the network the doorbell reports (its telemetry on the stand-in)
        Screens.tap(settings.findViewById<View>(R.id.pir_info)!!)
        Screens.waitFor("the doorbell's Wi-Fi info") {
            settings.findViewById<TextView>(R.id.doorbell_info_wifi_first_value)?.takeIf { it.isShown && it.text.toString() == "Oak Home" }
        }
        assertEquals(settings.getString(R.string.atlas_wifi_band_24), settings.findViewById<TextView>(R.id.doorbell_info_wifi_third_value)!!.text.toString())
        settings.onBackPressedDispatcher.onBackPressed()
        // its power page: a doorbell that reports its Wi-Fi but no battery reading has its power shown as fine, not as a
        // critical battery
        Screens.tap(Screens.waitFor("the power row") { settings.findViewById<View>(R.id.power_battery_info)?.takeIf { it.isShown } })
        Screens.waitFor("the doorbell's power info") {
            settings.findViewById<TextView>(R.id.doorbell_info_status_descr)
                ?.takeIf { it.isShown && it.text.toString() == settings.getString(R.string.doorbell_power_battery_descr) }
        }
        settings.onBackPressedDispatcher.onBackPressed()
        // its speed test asks the doorbell on its channel (no stand-in doorbell runs the test: no answer comes)
        Screens.tap(Screens.waitFor("the speed test row") { settings.findViewById<View>(R.id.speed_test)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the speed test's run button") { settings.findViewById<View>(R.id.doorbellSpeedTestRunButton)?.takeIf { it.isShown } })
        Screens.waitFor("the speed test asked of the doorbell") {
            PubNubStandIn.running().published("ch-doorbell-oak").any { it.isJsonObject && it.asJsonObject.get("status")?.asString == "speed_test" }
        }
        settings.onBackPressedDispatcher.onBackPressed()

        // the installation guide row opens the doorbell's install article (the app's help pages on the web API's host)
        Screens.tap(settings.findViewById<View>(R.id.installation_guide)!!)
        val page = shadowOf(Screens.next(DeviceInstallationWebviewActivity::class.java).findViewById<WebView>(R.id.webview)!!)
        assertEquals("https://api-local.vendor.example/brands/urls/summit/US/en/install-dbc2", Screens.waitFor("the guide's page") { page.lastLoadedUrl })
        settings.finish()

        // the chime's settings again ▸ its factory reset row, confirmed, removes the chime; the house is synced and
        // the screen closes
        Screens.waitFor("the chime in the house settings again") { shown(house).contains(chimeRow) }
        Screens.tap(clickableOf(house.window.decorView, chimeRow))
        val removed = Screens.next(ChimeSettingsActivity::class.java)
        val list = removed.findViewById<RecyclerView>(R.id.settings_recycler_view)!!
        Screens.tap(Screens.waitFor("the chime's reset row") {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildViewHolder(it) is FactoryResetSettingViewHolder }
                ?.findViewById<View>(R.id.title_value_view)
        })
        val confirm = Screens.waitFor("the reset confirmation") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        Screens.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE))
        Screens.waitFor("the chime removed and its screen closed") { removed.isFinishing }
        assertEquals(0, StandIn.store().get("doorbells", "db-oak").getAsJsonArray("chimes").size())

        // the doorbell linked to a lock that Cy cannot load: its lock status page goes back, its spinner gone
        val fetches = StandIn.store().received("GET", "doorbells/db-oak").size
        synchronized(StandIn.store()) { StandIn.store().get("doorbells", "db-oak").addProperty("LockID", "lk-gone") }
        Screens.tap(clickableOf(house.window.decorView, doorbellRow))
        val linked = Screens.next(DoorbellSettingsActivity::class.java)
        Screens.waitFor("the doorbell fetched") { StandIn.store().received("GET", "doorbells/db-oak").size > fetches }
        repeat(10) { Screens.step() }
        Screens.tap(Screens.waitFor("the lock status row") { linked.findViewById<View>(R.id.bluetooth_signal_info)?.takeIf { it.isShown } })
        val loading = linked.getString(R.string.atlas_doorbell_loading_title)
        Screens.waitFor("the settings again, the page's spinner gone") {
            val spinner = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.titleView.text == loading }
            spinner != null && !spinner.isShowing && linked.findViewById<View>(R.id.bluetooth_signal_info)?.isShown == true
        }
        linked.finish()
    }

    private fun avSessions() = StandIn.store().get("doorbells", "db-oak").getAsJsonArray("avsessions")?.map { it.asString }.orEmpty()

    private fun settings() = StandIn.store().get("doorbells", "db-oak").getAsJsonObject("settings")

    companion object {
        /** The shared data file, with Cy's own lock "Side door" in Oak Lane on a Wi-Fi bridge that is online. */
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("doorbells").getAsJsonObject("db-oak").getAsJsonObject("telemetry").apply {
                addProperty("SSID", "Oak Home"); addProperty("BSSID", "02:00:00:00:0a:01"); addProperty("signal_level", -50); addProperty("wifi_freq", 2437)
            }
            val locks = data.getAsJsonObject("locks")
            locks.add("lk-oak", locks.entrySet().first().value.deepCopy().asJsonObject.apply {
                addProperty("LockID", "lk-oak"); addProperty("LockName", "Side door"); addProperty("SerialNumber", "SL0000077")
                addProperty("HouseID", "h-oak"); addProperty("HouseName", "Oak Lane"); addProperty("pubsubChannel", "ch-lock-oak-side")
                addProperty("macAddress", "AA:BB:CC:00:00:77"); remove("keypad")
                add("LockStatus", JsonParser.parseString("""{"status": "locked", "doorState": "closed"}"""))
                add("users", JsonParser.parseString("""{"u-cy": {"UserType": "superuser", "FirstName": "Cy", "LastName": "Diaz"}}"""))
            })
            data.add("bridges", JsonParser.parseString("""{"B-oak": {"_id": "B-oak", "deviceModel": "august-connect",
                "mfgBridgeID": "BR0000077", "serialNumber": "BR0000077", "firmwareVersion": "2.2.1", "status": {"current": "online"},
                "locks": [{"LockID": "lk-oak"}], "users": {"u-cy": {"UserType": "superuser"}}, "capabilities": {"numberOfDevicesSupported": 1,
                "standAlone": true, "supportsQR": false, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}}}"""))
            val file = File.createTempFile("doorbell-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }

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
