package com.bradalia.luna.ui.main.house

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity
import com.bradalia.luna.utils.phone.CountryPicker
import unnamed.Country
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.ui.settings.HouseNameAndPhotoSettingsActivity
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import com.bradalia.luna.ui.main.house.activitylog.FullscreenVideoActivity
import org.robolectric.Shadows.shadowOf
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity
import com.bradalia.luna.ui.main.house.activitylog.StoryView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.utility.Event
import com.bradalia.luna.ui.main.house.lock.LockConnectionController.ConnectionMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.util.ReflectionHelpers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import unnamed.DoorState
import unnamed.FavoriteHouseStore
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import unnamed.Tab
import unnamed.TabMapper
import java.io.File

/**
 * The house screen's jobs from the program's start on the web API stand-in (Luna starts once a process,
 * so one test walks them in turn): Ann opens her house from the keychain, goes through its tabs
 * (the doorbell's row with a snapshot that came without its time), locks and unlocks her front door through its
 * Wi-Fi bridge, reads the activity feed with the new entries, opens a doorbell motion event
 * from it and plays its recording, fullscreen too, opens the event of a doorbell since taken
 * out of the house, gives the house a photo and invites a new person to her front door; started
 * again, the program opens her favourite house over the keychain, where Back goes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HouseJobsTest {

    companion object {
        /** The shared data file, with a Wi-Fi bridge on Ann's front door lock and the house's past activity. */
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            val (lockId, lock) = data.getAsJsonObject("locks").entrySet().first { it.value.asJsonObject.get("HouseID").asString == "h-elm" }
                .let { it.key to it.value.asJsonObject }
            lock.addProperty("messagingProtocol", "mqtt")
            lock.addProperty("messagingURL", "mqtt://stage-mqtt.broker.example:1883")
            lock.addProperty("remoteOperateSecret", "3f9a1c7e5b2d4068a1c3e5f7092b4d6e")
            lock.add("LockStatus", JsonParser.parseString("""{"status": "locked", "doorState": "closed"}"""))
            data.add("bridges", JsonParser.parseString("""{"B-elm": {"_id": "B-elm", "deviceModel": "august-connect",
                "mfgBridgeID": "BR0000009", "serialNumber": "BR0000009", "firmwareVersion": "2.2.1", "status": {"current": "online"},
                "locks": [{"LockID": "$lockId"}], "users": {"u-ann": {"UserType": "superuser"}},
                "capabilities": {"numberOfDevicesSupported": 1, "standAlone": true, "supportsQR": false,
                "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}}}"""))
            val events = JsonArray()
            val now = System.currentTimeMillis()
            for (i in 1..60) {
                events.add(JsonParser.parseString("""{"dateTime": ${now - i * 3_600_000L}, "deviceType": "lock", "deviceID": "$lockId",
                    "deviceName": "Front Door", "action": "${if (i % 2 == 0) "lock" else "unlock"}",
                    "callingUser": {"UserID": "u-bo", "FirstName": "Bo", "LastName": "Park"}, "info": {"remote": true}}"""))
            }
            events.add(JsonParser.parseString("""{"dateTime": ${now - 5_000_000L}, "deviceType": "lock", "deviceID": "$lockId",
                "deviceName": "Front Door", "action": "doorclosed", "callingUser": {"UserID": "u-bo", "FirstName": "Bo", "LastName": "Park"}}"""))
            events.add(JsonParser.parseString("""{"dateTime": ${now - 1_800_000L}, "deviceType": "doorbell", "deviceID": "db-elm",
                "deviceName": "Porch doorbell", "action": "doorbell_motion_detected", "info": {"image": {"url":
                "https://api-local.vendor.example/img/motion.jpg", "width": 640, "height": 480}, "dvrID": "dvr-1",
                "videoAvailable": true, "videoUploadProgress": "done"}}"""))
            // and one of a doorbell since taken out of the house
            events.add(JsonParser.parseString("""{"dateTime": ${now - 2_400_000L}, "deviceType": "doorbell", "deviceID": "db-gone",
                "deviceName": "Garage doorbell", "action": "doorbell_motion_detected", "info": {"image": {"url":
                "https://api-local.vendor.example/img/garage.jpg", "width": 640, "height": 480}, "dvrID": "dvr-9",
                "videoAvailable": true, "videoUploadProgress": "done"}}"""))
            data.add("activities", JsonObject().apply { add("h-elm", events) })
            data.getAsJsonObject("doorbells").add("db-elm", JsonParser.parseString("""{"doorbellID": "db-elm",
                "serialNumber": "D2ELM00001", "name": "Porch doorbell", "HouseID": "h-elm", "HouseName": "Elm Street",
                "firmwareVersion": "2.1.0", "pubsubChannel": "ch-db-elm", "messagingProtocol": "mqtt",
                "messagingURL": "mqtt://stage-mqtt.broker.example:1883", "status": "doorbell_call_status_online",
                "caps": ["webrtc", "tcp_wakeup"], "settings": {"videoResolution": "1280x720", "motion_notifications": true},
                "recentImage": {"secure_url": "https://api-local.vendor.example/img/porch.jpg"},
                "users": {"u-ann": {"UserType": "superuser", "FirstName": "Ann", "LastName": "Lee"}}, "chimes": [],
                "videos": {"dvr-1": {"bytes": "AAAAIGZ0eXBpc29t", "videoExpiresAt": ${now + 86_400_000L * 20}}}}"""))
            val file = File.createTempFile("house-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun houseJobs() {
        val keychain = SignIn.toKeychain()
        val row = Screens.waitFor("the house row") { keychain.houseList.getChildAt(0) }
        Screens.tap(row)
        val house = Screens.next(HouseActivity::class.java)
        Screens.waitFor("the house's name") { house.binding.houseName.text == "Elm Street" }

        // the doorbell tab lists the porch doorbell, whose latest snapshot came without its time
        selectTab(house, Tab.Doorbell)
        Screens.waitFor("the doorbell's row") { Screens.texts(house).contains("Porch doorbell") }

        // the tabs, each showing its screen
        for ((tab, screen) in listOf(Tab.Doorbell to DoorbellTabFragment::class.java, Tab.GuestAccessControl to GuestListFragment::class.java,
                Tab.Settings to SettingsTabFragment::class.java, Tab.Home to DeviceManagerFragment::class.java)) {
            selectTab(house, tab)
            assertEquals(screen, house.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.javaClass)
        }

        // the activity feed, its next page when scrolled to the end
        selectTab(house, Tab.ActivityFeed)
        val feed = house.findViewById<RecyclerView>(R.id.houseLog_listview)!!
        Screens.waitFor("the feed's rows") { feed.childCount > 1 }
        // the door's closing reads as such
        val closed = Event.eventsForHouse("h-elm", 70).filterIsInstance<Event.LockEvent>().first { it.rawData.get("action").asString == "doorclosed" }
        assertEquals(house.getString(R.string.doorClosed), closed.action)
        val firstPage = feed.adapter!!.itemCount
        feed.scrollToPosition(firstPage - 1)
        Screens.waitFor("the next page") { StandIn.store().received("GET", "houses/h-elm/activities").any { it.query["endDate"] != null } }
        Screens.waitFor("the older rows") { feed.adapter!!.itemCount > firstPage }

        // unlock and lock the front door through its bridge
        selectTab(house, Tab.Home)
        val lockScreen = Screens.waitFor("the lock screen") {
            house.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager.fragments
                .filterIsInstance<com.bradalia.luna.ui.main.house.lock.LockFragment>().firstOrNull { it.isResumed }
        }
        val lock = lockScreen.controller.lock
        Screens.waitFor("the lock's state from its bridge") { lockScreen.controller.lockStatus == Lock.LockStatus.LOCKED }
        assertEquals(ConnectionMode.Seamless, lockScreen.controller.connectionMode)
        Screens.tap(lockScreen.binding.lockButton)
        Screens.waitFor("unlocked") { lockScreen.controller.lockStatus == Lock.LockStatus.UNLOCKED }
        assertEquals(lockScreen.binding.lockButton.lockAndDoorStateAnimationFinder.getLockStatusText(Lock.LockStatus.UNLOCKED,
            DoorState.CLOSED, house), lockScreen.binding.lockStatusTextview.text.toString())
        assertEquals("unlocked", StandIn.store().get("locks", lock.id).getAsJsonObject("LockStatus").get("status").asString)
        Screens.tap(lockScreen.binding.lockButton)
        Screens.waitFor("locked again") { lockScreen.controller.lockStatus == Lock.LockStatus.LOCKED }
        assertEquals(listOf("UNLOCK", "LOCK"), StandIn.store().received("PUT", "remoteoperate/${lock.id}/UNLOCK").map { "UNLOCK" } +
            StandIn.store().received("PUT", "remoteoperate/${lock.id}/LOCK").map { "LOCK" })

        // the feed shows Ann's remote unlock and lock at its head, and a pull asks for the latest again
        selectTab(house, Tab.ActivityFeed)
        Screens.waitFor("Ann's operations in the feed") {
            Event.eventsForHouse("h-elm", 3).filterIsInstance<Event.LockEvent>().take(2)
                .map { it.rawData.getAsJsonObject("callingUser").get("UserID").asString + " " + it.rawData.get("action").asString } ==
                listOf("u-ann lock", "u-ann unlock")
        }
        val asked = StandIn.store().received("GET", "houses/h-elm/activities").size
        pullDown(house.findViewById(R.id.houseLog_refreshLayout)!!)
        Screens.waitFor("the feed asked again") { StandIn.store().received("GET", "houses/h-elm/activities").size > asked }

        // the doorbell's motion row opens its detail, which asks for its recording
        val feed2 = house.findViewById<RecyclerView>(R.id.houseLog_listview)!!
        feed2.scrollToPosition(0)
        val motionRow = Screens.waitFor("the motion row") {
            (0 until feed2.childCount).map { feed2.getChildAt(it).findViewById<StoryView>(R.id.cell_activity_feed_storyview) }
                .firstOrNull { it?.story?.events?.any { e -> e is Event.DoorbellEvent } == true }
        }
        // one drawn frame (Robolectric draws none) lays out the row's events, which the touch is read against
        motionRow.draw(Canvas(Bitmap.createBitmap(maxOf(1, motionRow.width), maxOf(1, motionRow.height), Bitmap.Config.ARGB_8888)))
        val index = motionRow.story.events.indexOfFirst { it is Event.DoorbellEvent }
        val rows = motionRow.rowOffsets
        val y = (rows[index] + rows[index + 1]) / 2
        val t = SystemClock.uptimeMillis()
        motionRow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        motionRow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
        val detail = Screens.next(CameraEventDetailActivity::class.java)
        Screens.waitFor("the event on the detail screen") { Screens.texts(detail).any { it.contains("Porch doorbell") } }
        Screens.waitFor("the recorded video asked for") { StandIn.store().received("GET", "doorbells/db-elm/video/dvr-1").isNotEmpty() }
        val fullscreen = Screens.waitFor("the recording's buttons") { detail.findViewById<View>(R.id.fullscreen_btn)?.takeIf { it.isShown } }
        val video = detail.findViewById<VideoView>(R.id.video_view)!!
        assertTrue(shadowOf(video).videoURIString, shadowOf(video).videoURIString.endsWith("/doorbells/db-elm/clips/dvr-1.mp4"))
        Screens.tap(detail.findViewById(R.id.play_btn)!!)
        Screens.waitFor("the video in place of the snapshot") { video.isShown && !detail.findViewById<View>(R.id.snapshot_view)!!.isShown }
        prepared(video)
        assertTrue(video.isPlaying)

        // the fullscreen video plays the same recording; closing it returns to the detail
        Screens.tap(fullscreen)
        val full = Screens.next(FullscreenVideoActivity::class.java)
        val fullVideo = full.findViewById<VideoView>(R.id.videoview)!!
        assertEquals(shadowOf(video).videoURIString, shadowOf(fullVideo).videoURIString)
        prepared(fullVideo)
        assertTrue(fullVideo.isPlaying)
        Screens.tap(full.findViewById(R.id.button_close)!!)
        Screens.waitFor("back on the detail") { full.isDestroyed }
        assertTrue(video.isPlaying)
        detail.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("back on the house") { detail.isDestroyed }

        // the motion event of the doorbell taken out of the house opens its detail too
        val goneRow = Screens.waitFor("the taken-out doorbell's row") {
            (0 until feed2.childCount).map { feed2.getChildAt(it).findViewById<StoryView>(R.id.cell_activity_feed_storyview) }
                .firstOrNull { it?.story?.events?.any { e -> e.deviceID == "db-gone" } == true }
                ?: null.also { feed2.scrollBy(0, feed2.height / 2) } // (a day's row further down, near midnight)
        }
        goneRow.draw(Canvas(Bitmap.createBitmap(maxOf(1, goneRow.width), maxOf(1, goneRow.height), Bitmap.Config.ARGB_8888)))
        val goneIndex = goneRow.story.events.indexOfFirst { it.deviceID == "db-gone" }
        val goneY = (goneRow.rowOffsets[goneIndex] + goneRow.rowOffsets[goneIndex + 1]) / 2
        val t2 = SystemClock.uptimeMillis()
        goneRow.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, 10f, goneY, 0))
        goneRow.dispatchTouchEvent(MotionEvent.obtain(t2, t2 + 50, MotionEvent.ACTION_UP, 10f, goneY, 0))
        val goneDetail = Screens.next(CameraEventDetailActivity::class.java)
        Screens.waitFor("the detail shown") { goneDetail.supportFragmentManager.findFragmentByTag("doorbellEventDetailFragmentTag")?.isResumed == true }
        goneDetail.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("back on the house again") { goneDetail.isDestroyed }

        // a photo of the house picked from the gallery goes up to the stand-in
        selectTab(house, Tab.Settings)
        Screens.tap(Screens.waitFor("the house settings row") { house.findViewById<View>(R.id.settings_house_settings) })
        val houseSettings = Screens.next(HouseNameAndPhotoSettingsActivity::class.java)
        Screens.tap(houseSettings.findViewById(R.id.house_image_button)!!)
        val choices = Screens.waitFor("the photo choices") { ShadowDialog.getLatestDialog() as? MaterialDialog }
        Screens.tap(Screens.waitFor("the gallery choice") { choices.recyclerView.findViewHolderForAdapterPosition(1) }.itemView)
        val picker = Screens.waitFor("the photo picker") { Screens.started.firstOrNull { it.action == MediaStore.ACTION_PICK_IMAGES } }
        val photo = File(houseSettings.cacheDir, "porch.jpg").apply {
            outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        shadowOf(houseSettings).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val url = Screens.waitFor("the photo on the stand-in") { StandIn.store().get("houses", "h-elm").getAsJsonObject("imageInfo")?.get("url")?.asString }
        assertTrue(StandIn.store().images["houses/h-elm/" + url.substringAfterLast('/')]!!.contentEquals(photo.readBytes()))
        Screens.waitFor("the upload's progress closed with no error") {
            (ShadowDialog.getLatestDialog() as MaterialDialog).let { it.titleView.text == houseSettings.getString(R.string.house_uploading_title) && !it.isShowing }
        }
        houseSettings.onBackPressedDispatcher.onBackPressed()

        // Ann invites a new person, by phone number and name, to her front door
        selectTab(house, Tab.GuestAccessControl)
        val guestList = Screens.waitFor("the guest list") { house.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? GuestListFragment }
        Screens.tap(Screens.waitFor("the guest list's add row") { guestList.guestRecyclerView.findViewHolderForAdapterPosition(0) }.itemView)
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.credential_invite)!!)
        val invite = Screens.next(InvitePersonToLockActivity::class.java)
        Screens.tap(Screens.waitFor("the new contact choice") { invite.findViewById<View>(R.id.access_contact_new_contact) })
        val phone = Screens.waitFor("the phone entry") { invite.findViewById<EditText>(R.id.phone_entry) }
        Screens.tap(invite.findViewById(R.id.country_code_rel)!!)
        val countryPicker = Screens.waitFor("the country picker") { invite.supportFragmentManager.findFragmentByTag("COUNTRY PICKER") as CountryPicker? }
        val countries = Screens.waitFor("the country list") { countryPicker.listView?.takeIf { it.adapter != null } }
        val us = (0 until countries.adapter.count).first { (countries.adapter.getItem(it) as Country).code == "US" }
        countries.performItemClick(null, us, countries.adapter.getItemId(us))
        phone.setText("415 555 0199")
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        Screens.step()
        invite.findViewById<EditText>(R.id.first_name)!!.setText("Eve")
        invite.findViewById<EditText>(R.id.last_name)!!.apply { setText("Moss") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        Screens.waitFor("the access screen") { invite.findViewById<View>(R.id.access_control_lock_list)?.isShown == true }
        Screens.tap(invite.findViewById(R.id.invite_top_panel_action_button)!!)
        Screens.waitFor("Eve on the front door") {
            StandIn.store().get("locks", lock.id).getAsJsonObject("users").entrySet().any { it.value.asJsonObject.get("FirstName").asString == "Eve" }
        }
        Screens.waitFor("the invite screen closed") { invite.isDestroyed }
        // the app's own syncs after the invite are dropped when one is already running: Ann's pull brings Eve in
        Screens.waitFor("no sync running") { !DatabaseSyncService.syncInProgress.get() }
        pullDown(house.findViewById(R.id.sync_swipe_refresh)!!)
        Screens.waitFor("Eve Moss a guest of the front door in the app") {
            User.currentUser().getHouse("h-elm")!!.houseLocks().single().guests.any { it.fullName() == "Eve Moss" }
        }

        // the program started anew opens her favourite house (the one used last, as the app keeps it) with
        // the keychain below it: Back from the house goes to the keychain
        // (Robolectric hands a task stack's intents over top first: the house opens, the keychain's intent waits below it)
        FavoriteHouseStore.setFavoriteHouseId(house, "h-elm")
        val favourite = Screens.launch()
        assertEquals(HouseActivity::class.java, favourite.javaClass)
        assertTrue(Screens.started.any { it.component?.className == KeychainActivity::class.java.name })
        (favourite as HouseActivity).onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the house closed") { favourite.isDestroyed }
        val below = Screens.next(KeychainActivity::class.java)
        Screens.waitFor("the keychain's house row") { Screens.texts(below).contains("Elm Street") }
    }

    /**
     * A finger drawn down a SwipeRefreshLayout, as a pull to refresh. Robolectric runs the spinner's
     * animation but not the view's own end callback (View.onAnimationEnd, which a drawn frame calls):
     * that end is delivered here once the animation is over.
     */
    private fun pullDown(view: SwipeRefreshLayout) {
        Screens.step()
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0))
        for (i in 1..10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, MotionEvent.ACTION_MOVE, x, 5f + i * 60f, 0))
            Screens.step()
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220L, MotionEvent.ACTION_UP, x, 605f, 0))
        val spinner = (0 until view.childCount).map(view::getChildAt).first { it.javaClass.simpleName == "CircleImageView" }
        repeat(10) { Screens.step() }
        ReflectionHelpers.callInstanceMethod<Any>(spinner, "onAnimationEnd")
        Screens.step()
    }

    /**
     * Robolectric's VideoView opens no player (no decoder, no surface): what the platform's VideoView does once
     * its clip is open, its controller joined to it and then its prepared call, is done here.
     */
    private fun prepared(video: VideoView) {
        ReflectionHelpers.getField<MediaController?>(video, "mMediaController")?.setMediaPlayer(video)
        shadowOf(video).onPreparedListener.onPrepared(MediaPlayer())
        Screens.step()
    }

    private fun selectTab(house: HouseActivity, tab: Tab) {
        val bar = Screens.waitFor("the tab bar") { house.binding.homeNavigationBarView.getChildAt(0) as? BottomNavigationView }
        Screens.tap(bar.findViewById<View>(TabMapper.getId(tab))!!)
        Screens.waitFor("$tab") { house.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.isResumed == true }
    }
}
