/*
 * Drives the app through two downloads of a doorbell motion clip and one playback of a camera
 * recording, checking the file, notification and dialog each leaves. The @BeforeClass data() edits
 * the shared JSON data and points the standin.data property at the edited copy, so the two events
 * and video bytes it adds are what the test later finds in the feed and in the saved file. The
 * test works the views itself: it draws rows so touches land, starts VideoDownloadService from the
 * recorded start intent and answers the media scanner's callback. The views() and nodes() helpers
 * flatten the view tree and the Compose semantics tree so the play button can be found by role and
 * position.
 */
package com.bradalia.luna.system

import android.app.NotificationManager
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.cameras.videoplayback.CameraVideoPlaybackActivity
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.openHouse
import com.bradalia.luna.model.utility.Event
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity
import com.bradalia.luna.ui.main.house.activitylog.StoryView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrabex.videoplayer.LunaVideoPlayerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowStatFs
import standin.Screens
import standin.StandIn
import standin.StandInLuna
import unnamed.CompatUtils
import unnamed.Tab
import unnamed.TabMapper
import java.io.File
import java.util.Base64

/**
 * Cy downloads the clip of a doorbell motion event. Activity feed → the event's detail →
 * Download → VideoDownloadService asks the stand-in for the clip (videoevent), which tells the app that
 * the clip is ready on the doorbell's PubNub channel (PubNub stand-in); the service downloads it into
 * Pictures, posts the "video downloaded" notification and the detail shows the finished dialog. Then a
 * camera event of the feed (cameras' flag on) opens its playback, whose player fetches the recording.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class VideoDownloadJobTest {

    /**
     * Values shared by data() and the test, so the bytes served and the names requested match what
     * the assertions expect.
     */
    companion object {
        /**
         * 3000 known bytes, byte i being i*7 cut to 8 bits (i = 40 gives 280, kept as 24), so the
         * byte comparison after the first download checks every byte of the saved clip.
         */
        private val CLIP = ByteArray(3000) { (it * 7).toByte() }
        /**
         * Drops the milliseconds of the current time and goes 20 minutes back: 5_123_456 becomes
         * 5_123_000, then 3_923_000. The same value names the camera event, its video key and the
         * clip path the player must request.
         */
        private val CAMERA_EVENT = System.currentTimeMillis() / 1000 * 1000 - 1_200_000L

        /** The shared data file, with a recorded motion event of Cy's doorbell (db-oak, on PubNub) in her house's activity. */
        @JvmStatic
        @BeforeClass
        fun data() {
            // Reads whatever file standin.data names, or the default data file when the property
            // is unset.
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            val now = System.currentTimeMillis()
            val events = JsonArray()
            // The doorbell event lies ten minutes in the past and is marked available and fully
            // uploaded; its dvrID matches the dvr-oak-1 key added under the doorbell's videos.
            events.add(JsonParser.parseString("""{"dateTime": ${now - 600_000L}, "deviceType": "doorbell", "deviceID": "db-oak",
                "deviceName": "Front doorbell", "action": "doorbell_motion_detected", "info": {"image": {"url":
                "https://api-local.vendor.example/img/motion.jpg", "width": 640, "height": 480}, "dvrID": "dvr-oak-1",
                "videoAvailable": true, "videoUploadProgress": "done"}}"""))
            // and a camera event: its recording is named by the house and the event's time
            events.add(JsonParser.parseString("""{"dateTime": $CAMERA_EVENT, "deviceType": "camera", "deviceID": "db-oak",
                "deviceName": "Front doorbell", "action": "doorbell_motion_detected", "info": {"videoAvailable": true, "videoUploadProgress": "done"}}"""))
            // JsonObject.add replaces any existing activities member, so house h-oak's activity
            // holds just these two events.
            data.add("activities", JsonObject().apply { add("h-oak", events) })
            // Both videos carry the same CLIP bytes, Base64-encoded, and expire seven days on (7 ×
            // 86_400_000 ms); the second key, h-oak_ plus CAMERA_EVENT, is the name the playback
            // request is later matched against.
            data.getAsJsonObject("doorbells").getAsJsonObject("db-oak").add("videos", JsonParser.parseString(
                """{"dvr-oak-1": {"bytes": "${Base64.getEncoder().encodeToString(CLIP)}", "videoExpiresAt": ${now + 86_400_000L * 7}},
                "h-oak_$CAMERA_EVENT": {"bytes": "${Base64.getEncoder().encodeToString(CLIP)}", "videoExpiresAt": ${now + 86_400_000L * 7}}}"""))
            // Turns on isEagleEnabled in the data's appFeatures.
            data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)
            // The edited copy goes to a temp file removed when the JVM exits, so the shared data
            // file is never written.
            val file = File.createTempFile("video-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            // Anything in this JVM that reads standin.data after this gets the edited copy.
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun theClipOfAMotionEventIsDownloaded() {
        val app = RuntimeEnvironment.getApplication()
        // the phone: storage with room, the media permissions granted earlier
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 10_000, 10_000, 10_000)
        shadowOf(app).grantPermissions(*CompatUtils.getCameraAndMediaPermissions())

        // Opens the house through openHouse from AlarmArmDisarmJobTest with this user, key and
        // house name.
        val house = openHouse("cy@example.com", "Hub-Key-19", "Oak Lane")
        // The lambda returns null until the navigation bar's first child is a
        // BottomNavigationView, so the tab is only tapped once that child exists.
        val bar = Screens.waitFor("the tab bar") { house.binding.homeNavigationBarView.getChildAt(0) as? BottomNavigationView }
        Screens.tap(bar.findViewById<View>(TabMapper.getId(Tab.ActivityFeed))!!)
        // Requires at least one attached row, since the row search below only looks at attached
        // children.
        val feed = Screens.waitFor("the feed") { house.findViewById<RecyclerView>(R.id.houseLog_listview)?.takeIf { it.childCount > 0 } }
        // The == true turns a missing StoryView, story or event list into false, so such rows are
        // passed over.
        val row = Screens.waitFor("the motion row") {
            (0 until feed.childCount).map { feed.getChildAt(it).findViewById<StoryView>(R.id.cell_activity_feed_storyview) }
                .firstOrNull { it?.story?.events?.any { e -> e is Event.DoorbellEvent } == true }
        }
        // one drawn frame (Robolectric draws none) lays out the row's events, which the touch is read against
        row.draw(Canvas(Bitmap.createBitmap(maxOf(1, row.width), maxOf(1, row.height), Bitmap.Config.ARGB_8888)))
        // The event's band on the row runs from rowOffsets[index] to rowOffsets[index + 1], both
        // filled by the draw above.
        val index = row.story.events.indexOfFirst { it is Event.DoorbellEvent }
        // Touches the middle of that band: with offsets 120 and 240 the y is 180.
        val y = (row.rowOffsets[index] + row.rowOffsets[index + 1]) / 2
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point, x = 10, 50 ms apart, make a single tap on the row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
        val detail = Screens.next(CameraEventDetailActivity::class.java)

        Screens.tap(Screens.waitFor("the download button") { detail.findViewById<View>(R.id.download_btn)?.takeIf { it.isShown } })
        // the system starts the download service
        val start = Screens.waitFor("the download service started") {
            // Robolectric records started services without running them, so the recorded intent is
            // looked up by class name.
            Screens.services.firstOrNull { it.component?.className == VideoDownloadService::class.java.name }
        }
        // Starts the service from that same intent with start ID 1; the controller is kept so it
        // can be destroyed before the second download.
        val running = Robolectric.buildService(VideoDownloadService::class.java, start).create().startCommand(0, 1)
        val service = running.get()
        // The clip is expected in public Pictures under a path beginning with R.string.august in
        // upper case; only this prefix is matched.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.august).uppercase())
        // the media scanner: Robolectric's records the file and never answers; it answers here with the file's media address
        val path = Screens.waitFor("the clip saved and handed to the media scanner", 30_000) {
            ShadowMediaScannerConnection.getSavedPaths().firstOrNull { it.startsWith(file.path) }
        }
        // Content URI ID 1 gives the first copy a media address distinct from the second's.
        service.onScanCompleted(path, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1))

        // The downloaded file must equal CLIP byte for byte.
        assertArrayEquals(CLIP, File(path).readBytes())
        // "android.title" is the key Notification.EXTRA_TITLE holds.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1992)
        assertEquals(app.getString(R.string.video_downloaded), done.extras.getCharSequence("android.title").toString())
        // Only a showing MaterialDialog with the finished title counts; any other latest dialog
        // keeps the wait going.
        val dialog = Screens.waitFor("the finished dialog") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.titleView.text == app.getString(R.string.download_finished_title) }
        }
        assertEquals(app.getString(R.string.download_finished_body), dialog.contentView!!.text.toString())
        // Exactly one videoevent request was recorded, so the first download asked for the clip
        // once.
        assertEquals(1, StandIn.store().received("GET", "doorbells/db-oak/videoevent").size)
        dialog.dismiss()

        // Downloaded again while the first "video downloaded" notification is still shown: its Share hands on the new copy
        running.destroy()
        // Removing the first start intent keeps the search below from returning it instead of the
        // new one.
        Screens.services.remove(start)
        // Clears the recorded scan paths so the wait below can only find the second copy.
        ShadowMediaScannerConnection.reset()
        Screens.tap(detail.findViewById<View>(R.id.download_btn)!!)
        val again = Screens.waitFor("the download service started again") {
            Screens.services.firstOrNull { it.component?.className == VideoDownloadService::class.java.name }
        }
        val second = Robolectric.buildService(VideoDownloadService::class.java, again).create().startCommand(0, 2).get()
        val path2 = Screens.waitFor("the second copy handed to the media scanner", 30_000) {
            ShadowMediaScannerConnection.getSavedPaths().firstOrNull { it.startsWith(file.path) }
        }
        // A different ID from the first copy's 1, so the check below can tell which copy Share
        // hands on.
        val uri2 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2)
        second.onScanCompleted(path2, uri2)
        // Reads notification 1992 again, as posted after the second scan, and picks the action
        // titled with R.string.share.
        val share = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1992).actions
            .first { it.title.toString() == app.getString(R.string.share) }
        // The action's PendingIntent saved a chooser intent; the share intent sits inside it under
        // EXTRA_INTENT.
        val chooser = shadowOf(share.actionIntent).savedIntent
        // The inner intent's EXTRA_STREAM must be uri2, not the first copy's URI.
        assertEquals(uri2, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
        // Closing the detail returns to the house and its feed for the camera event.
        detail.finish()

        // the camera event opens its playback, whose player fetches the recording from the stand-in
        val cameraRow = Screens.waitFor("the camera row") {
            (0 until feed.childCount).map { feed.getChildAt(it).findViewById<StoryView>(R.id.cell_activity_feed_storyview) }
                .firstOrNull { it?.story?.events?.any { e -> e is Event.CameraEvent } == true }
        }
        // Same technique as the doorbell row: draw once to fill rowOffsets, then tap the middle of
        // the camera event's band.
        cameraRow.draw(Canvas(Bitmap.createBitmap(maxOf(1, cameraRow.width), maxOf(1, cameraRow.height), Bitmap.Config.ARGB_8888)))
        val at = cameraRow.story.events.indexOfFirst { it is Event.CameraEvent }
        val cy = (cameraRow.rowOffsets[at] + cameraRow.rowOffsets[at + 1]) / 2
        val t2 = SystemClock.uptimeMillis()
        cameraRow.dispatchTouchEvent(MotionEvent.obtain(t2, t2, MotionEvent.ACTION_DOWN, 10f, cy, 0))
        cameraRow.dispatchTouchEvent(MotionEvent.obtain(t2, t2 + 50, MotionEvent.ACTION_UP, 10f, cy, 0))
        val playback = Screens.next(CameraVideoPlaybackActivity::class.java)
        // Polls the server's recorded requests for the clip named after house h-oak and
        // CAMERA_EVENT, the key data() stored the recording under.
        Screens.waitFor("the recording fetched by the player") {
            StandIn.server().requests().any { it.startsWith("GET /doorbells/db-oak/clips/h-oak_$CAMERA_EVENT.mp4") }
        }
        // the recording is loaded paused: the play button over the video starts it
        val video = Screens.waitFor("the player's view") { views(playback.window.decorView).filterIsInstance<LunaVideoPlayerView>().firstOrNull() }
        // Reads the private player field by reflection; renaming or retyping that field makes this
        // line throw.
        val player = LunaVideoPlayerView::class.java.getDeclaredField("player").apply { isAccessible = true }.get(video) as ExoPlayer
        // The player view's top-left corner in window coordinates, the same frame boundsInWindow
        // uses.
        val box = IntArray(2).also { video.getLocationInWindow(it) }
        // A node qualifies when its role is Button and its bounds' center lies strictly inside the
        // player view: with the view at (0, 200) and 1080×600 pixels, the center's y must lie
        // between 200 and 800.
        val play = Screens.waitFor("the play button over the video") {
            Screens.draw(playback)
            // Compose content is reached through every ViewRootForTest in the tree, and each
            // root's unmerged semantics tree is flattened by nodes().
            views(playback.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }.firstOrNull {
                val c = it.boundsInWindow.center
                it.config.getOrNull(SemanticsProperties.Role) == Role.Button && c.x > box[0] && c.x < box[0] + video.width && c.y > box[1] && c.y < box[1] + video.height
            }
        }
        // Before the click the player must not be set to play.
        assertEquals(false, player.playWhenReady)
        // Calls the node's OnClick action directly instead of dispatching a touch.
        play.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
        assertEquals(true, player.playWhenReady)
    }

    /**
     * Pre-order list of a view and all its descendants, each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Pre-order list of a semantics node and all its descendants, each parent before its children.
     */
    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
}
