/*
 * Drives auto-unlock's whole path in one Robolectric test by calling each entry point by hand: the
 * job service's start and location callback, the Wi-Fi state receiver, the geofence receiver with
 * a hand-built enter event, and the foreground service's location handler. A signed-in user and
 * one lock, with its home location and home network, are written to preferences and the database
 * first, because every later step reads them. Started services come from the application shadow's
 * queue, which each read empties, so draining it between steps keeps each assertion on the start
 * the last step made.
 */
package com.bradalia.luna.autounlock

import android.Manifest
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Intent
import android.location.Location
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import com.bradalia.luna.Luna
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.LockData
import com.bradalia.luna.system.WiFiStateReceiver
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import com.bradalia.luna.ui.startup.LandingPage
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationResult
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.AugustUtils
import unnamed.DeviceLocation
import unnamed.DeviceNetworkModel
import unnamed.PreferenceKeys
import unnamed.WifiRecord

/**
 * Auto-unlock of a lock whose owner went out: the app's start schedules the hourly (persisted) check
 * job, whose run wakes the foreground service up near home; leaving the home Wi-Fi asks for a check at
 * once; entering the wake-up geofence starts the foreground service, which posts its notification and,
 * at a location fix at home, hands the unlock on to LockOperationService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class AutoUnlockTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun comingHomeLeadsFromTheScheduledJobAndTheGeofenceToTheUnlock() {
        val app = RuntimeEnvironment.getApplication() as Luna
        app.initToLevel(2, "AutoUnlockTest")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        // Stored settings as a signed-in, just-synced session leaves them: a token, the user id
        // and a sync time of now.
        AugustUtils.getAppSettings().apply {
            set(PreferenceKeys.accessToken, "token-1")
            set(PreferenceKeys.currentUserId, "user-1")
            set(PreferenceKeys.databaseSyncTime, System.currentTimeMillis())
            set(PreferenceKeys.hasSyncedLockCapabilities, true)
            set(PreferenceKeys.isIssSynced, true)
        }
        AppPreferences.setLockCapsSynced(true)
        User._currentUser = User("user-1")
        val lock = Lock(JsonParser.parseString("""{"LockID":"lock-1","LockName":"Front door","HouseID":"house-1","HouseName":"Home"}""").asJsonObject)
        LockData(lock).save()
        // Home is at 52.37, 4.89, and the arrival state starts as wentOut, so the final cameHome
        // check passes only if the service changed it.
        DeviceLocation(lock).apply { setLocation(52.37, 4.89); setEnabled(true); setArrivalState("wentOut") }.save()
        // Ties the network HomeNet to lock-1; the Wi-Fi record saved further down names the same
        // SSID.
        DeviceNetworkModel().apply { set("00:11:22:33:44:55", "HomeNet", "lock-1") }.save()
        val jobs = app.getSystemService(JobScheduler::class.java)!!

        // Running LandingPage through setup is the app's start, where the periodic job has to be
        // scheduled.
        Robolectric.buildActivity(LandingPage::class.java).setup()
        val hourly = jobs.getPendingJob(9791)!!
        assertTrue(hourly.isPeriodic && hourly.isPersisted)

        // the job's run: Wi-Fi and Bluetooth find nothing, geofences are asked for, then a fix 600 m from home
        // (the fused location provider's delivery) wakes the foreground service up
        val job = Robolectric.buildService(AutoUnlockJobService::class.java).create().get()
        // Called directly with null parameters; whether the job finished is read from its shadow,
        // not from the scheduler.
        job.onStartJob(null)
        // Waits until the run has registered its location callback, so the fix below has a
        // receiver.
        waitUntil { job.locationCallback != null }
        // The fix lies 0.0054° of latitude north of home, about 0.0054 × 111 km ≈ 600 m.
        job.locationCallback.onLocationResult(LocationResult.create(listOf(fix(52.3754, 4.89))))
        waitUntil { shadowOf(job).isJobFinished }
        // Location Services can add the geofence event to the geofences' PendingIntent
        assertFalse(PendingIntent.getBroadcast(app, 22673, Intent(app, GeofenceBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)?.isImmutable ?: true)
        // Drains the started-service queue and checks only its last entry, which also leaves the
        // queue empty for the geofence step.
        assertEquals(AutoUnlockForegroundService::class.java.name, generateSequence { shadowOf(app).nextStartedService }.last().component!!.className)

        WifiRecord.load().apply { ssid = "HomeNet"; isWaiting = true }.save()
        WiFiStateReceiver().onReceive(app, Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        // The receiver has to leave a job pending under this second id.
        assertTrue(jobs.getPendingJob(9792) != null)

        // Transition type 1 is Geofence.GEOFENCE_TRANSITION_ENTER and -1 means the fence never
        // expires; the request id ends in the lock id lock-1.
        val fence = Geofence.Builder().setRequestId("com.bradalia.luna.AutoUnlock.Geofence.Enter.WakeUp_device_lock-1")
            .setCircularRegion(52.37, 4.89, 1600f).setExpirationDuration(-1L).setTransitionTypes(1).build()
        // The extras copy what Location Services puts on a geofence intent: the transition and the
        // fence list as SafeParcelable bytes.
        GeofenceBroadcastReceiver().onReceive(app, Intent(app, GeofenceBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", 1)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(SafeParcelableSerializer.serializeToBytes(fence as SafeParcelable))))
        // Since the queue was drained above, this is the start the geofence receiver made.
        val serviceStart = shadowOf(app).nextStartedService
        assertEquals(AutoUnlockForegroundService::class.java.name, serviceStart.component!!.className)
        assertEquals("lock-1", serviceStart.getStringExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID"))

        val service = Robolectric.buildService(AutoUnlockForegroundService::class.java, serviceStart).create().startCommand(0, 1).get()
        // Runs the work posted on the main looper during startup before the notification is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // This fix is 0.0001° north and east of home, roughly 11 m and 7 m away.
        service.handleLocation(fix(52.3701, 4.8901))

        // Again only the last start counts, and it has to be LockOperationService.
        val unlock = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(LockOperationService::class.java.name, unlock.component!!.className)
        assertEquals("cameHome", DeviceLocation.findByDeviceId("lock-1").arrivalState)
    }

    private fun fix(latitude: Double, longitude: Double) =
        Location("fused").apply { this.latitude = latitude; this.longitude = longitude; accuracy = 10f }

    /**
     * Polls up to 600 times, idling the main looper before each check and sleeping 100 ms after a
     * miss, so it gives up after about 60 s of sleep and throws AssertionError.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 1..600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }
}
