package com.bradalia.luna.ui.settings.lock

import android.Manifest
import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.autounlock.ui.AUAdvancedSettingsActivity
import com.bradalia.luna.autounlock.ui.AUEditLocationActivity
import com.bradalia.luna.autounlock.ui.AUNetworksActivity
import com.bradalia.luna.autounlock.ui.AUReportProblemActivity
import com.bradalia.luna.autounlock.ui.AUReportThankYouActivity
import com.bradalia.luna.autounlock.ui.AuLocationHistoryActivity
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.reset.LockFactoryResetActivityV2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.playservices.StandInFusedLocation
import standin.playservices.StandInMaps
import unnamed.DeviceLocation
import unnamed.DeviceNetworkModel

/**
 * Lock settings jobs on the stand-ins, from the house's Settings tab with the stand-in lock in range (a lock with
 * auto-unlock and no keypad):
 * - auto-unlock (5): the row starts the wizard while the lock has no auto-unlock; its steps run through the location
 *   permissions (background location asked for and allowed), the Wi-Fi step (the home network saved) and the home
 *   location step, which connects to the lock and then asks Play services' fused location provider for the position
 *   (its stand-in: the phone's GPS fix); the map (the renderer's stand-in) shows it, the user confirms it and finishes:
 *   the entry is on at that position, the hourly check scheduled. Then the row opens the settings, whose switch turns
 *   it off and on;
 * - its report and advanced screens (6): a problem report is sent (thank-you page); the advanced networks list shows
 *   the home network, the location history the report and the switch; the home location screen's map opens on the
 *   home, the user pans it and saves the new centre;
 * - repair the Bluetooth connection (17): the lock out of range, the lock page's connection fails twice (the retry
 *   included); the prompts lead to the repair screen, which finds the connection working once the lock is in range;
 * - factory reset (16): the lock is reset over Bluetooth, removed on the server, and the keychain opens without it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, shadows = [StandInFusedLocation::class, StandInMaps.MapViewShadow::class, StandInMaps.CameraUpdates::class])
@ConscryptMode(ConscryptMode.Mode.OFF)
class LockSettingsJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            val frontDoor = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            frontDoor.getAsJsonObject("capabilities").addProperty("autoUnlock", true)
            frontDoor.remove("keypad")
            // (the server's feature flag: a lock page still connecting shows "connecting", not an agent's "connected")
            data.getAsJsonObject("appFeatures").addProperty("enhancedLockCircleLogic", true)
        }
    }

    @Test
    fun autoUnlockSettingsAndFactoryReset() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        // (the user allowed the app's notifications when first asked)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val settingsTab = house.getString(R.string.tab_settings_label).uppercase()
        val tabs = Screens.waitFor("the house's tabs") {
            (all(house.window.decorView) { it is BottomNavigationView }.firstOrNull() as BottomNavigationView?)?.takeIf { bar ->
                (0 until bar.menu.size()).any { bar.menu.getItem(it).title == settingsTab }
            }
        }
        Screens.tap(tabs.findViewById<View>((0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        tapTile(house, "Front Door", house.getString(R.string.label_lock_device))
        var settings = Screens.next(LockSettingsActivity::class.java)

        // The wizard: "keep setup" starts it over from its intro, then Bluetooth, then the requirements.
        val row = settings.findViewById<View>(R.id.auto_unlock_container)!!
        Screens.waitFor("the auto-unlock row") { row.isShown }
        Screens.tap(row)
        val wizard = Screens.next(AutoUnlockWizardActivity::class.java)
        val next = wizard.findViewById<Button>(R.id.unlock_wizard_bottom_button)!!
        Screens.tap(next)
        Screens.confirmDialog()
        Screens.tap(next)
        Screens.tap(next)
        assertEquals(wizard.getString(R.string.requirements_action_title), next.text.toString())
        Screens.tap(next)
        Screens.confirmDialog()
        val homeWifi = onHomeWifi()
        allow(wizard, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Play services' location settings check (its stand-in: location is on) passes: the Wi-Fi step shows the home
        // network, the home location step connects to the lock.
        Screens.waitFor("the home network") { next.takeIf { it.text.toString() == wizard.getString(R.string.autounlock_wizard_enter_wifi_button) } }
        homeWifi.interrupt()
        Screens.tap(next)
        assertEquals(wizard.getString(R.string.location_configuration_button), next.text.toString())
        // The step connects to the lock, then asks for the phone's position (through the fused location stand-in, the
        // phone's GPS fix); the map shows it, and the user confirms it.
        Screens.tap(next)
        val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)!!
        Screens.waitFor("a request for the phone's position") { shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).firstOrNull() }
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.37; longitude = 4.89; accuracy = 5f; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() })
        Screens.waitFor("the map on the phone's position") { wizard.googleMap?.takeIf { next.isEnabled && it.cameraPosition.target == LatLng(52.37, 4.89) } }
        assertEquals(wizard.getString(R.string.autounlock_confirm_location), next.text.toString())
        assertTrue(radio.lock().operations().contains("Handshake"))
        assertEquals("HomeNet", DeviceNetworkModel.findAllForDevice(BluetoothLocks.FRONT_DOOR).single().ssid)
        Screens.tap(next)
        Screens.tap(next)
        assertEquals(wizard.getString(R.string.autounlock_finish_button), next.text.toString())
        Screens.tap(next)
        Screens.confirmDialog()
        Screens.waitFor("the wizard closed") { wizard.isFinishing }
        val entry = DeviceLocation.findByDeviceId(BluetoothLocks.FRONT_DOOR)!!
        assertTrue(entry.isEnabled && entry.state == "cameHome")
        assertEquals(52.37, entry.latitude, 1e-9)
        assertTrue(RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)!!.getPendingJob(9791) != null)

        // Auto-unlock on: the row opens its settings.
        Screens.tap(row)
        val auSettings = Screens.next(AutoUnlockSettingsActivity::class.java)
        val enabled = auSettings.findViewById<Switch>(R.id.switch_autounlock_enable)!!
        assertTrue(enabled.isChecked)
        Screens.tap(enabled)
        assertFalse(DeviceLocation.findByDeviceId(BluetoothLocks.FRONT_DOOR)!!.isEnabled)
        Screens.tap(enabled)
        assertTrue(DeviceLocation.findByDeviceId(BluetoothLocks.FRONT_DOOR)!!.isEnabled)
        // "About" opens auto-unlock's help page in the browser.
        Screens.tap(auSettings.findViewById<View>(R.id.about_autounlock)!!)
        Screens.started.remove(Screens.waitFor("the help page") { Screens.started.lastOrNull { it.action == Intent.ACTION_VIEW } })

        // A problem reported, then the advanced settings' networks and location history.
        Screens.tap(auSettings.findViewById<View>(R.id.report_button)!!)
        val report = Screens.next(AUReportProblemActivity::class.java)
        Screens.tap(report.findViewById<View>(R.id.rb_didnt_unlock)!!)
        Screens.tap(report.findViewById<View>(R.id.send_report)!!)
        Screens.next(AUReportThankYouActivity::class.java).finish()
        Screens.tap(auSettings.findViewById<View>(R.id.button_advanced_settings)!!)
        val advanced = Screens.next(AUAdvancedSettingsActivity::class.java)
        Screens.tap(advanced.findViewById<View>(R.id.wifiAdvancedSettings)!!)
        val networks = Screens.next(AUNetworksActivity::class.java)
        assertTrue(Screens.texts(networks).contains("HomeNet"))
        networks.finish()
        Screens.tap(advanced.findViewById<View>(R.id.historyContainer)!!)
        val history = Screens.next(AuLocationHistoryActivity::class.java)
        // newest first: the report, then the switch turned on (the rows under them lie below the screen's edge)
        val reported = history.getString(R.string.alert_reported_problem)
        val turnedOn = history.getString(R.string.alert_autounlocked_enabled_for_member, "Front Door")
        Screens.waitFor("the report and the switch in the location history") {
            Screens.texts(history).let { t -> t.any { it.startsWith(reported) } && t.any { it.startsWith(turnedOn) } }
        }
        history.finish()
        // The home location: its screen's map opens on the home; the user pans it a little and saves the new centre.
        Screens.tap(advanced.findViewById<View>(R.id.changeHomeLocation)!!)
        val edit = Screens.next(AUEditLocationActivity::class.java)
        val map = Screens.waitFor("the home on the map") { edit.map?.takeIf { it.cameraPosition.target == LatLng(52.37, 4.89) } }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(52.3712, 4.8923), 18f))
        Screens.tap(edit.findViewById<View>(R.id.saveLocationButton)!!)
        Screens.waitFor("the home location saved") { edit.isFinishing }
        assertEquals(4.8923, DeviceLocation.findByDeviceId(BluetoothLocks.FRONT_DOOR)!!.longitude, 1e-9)
        advanced.finish(); auSettings.finish()
        Screens.step()

        // The lock out of range: the lock page's connection fails (the phone's Bluetooth stack gives up after
        // its timeout), the user taps to retry, it fails again: the prompts ("trying to connect", "next to the lock",
        // connection help) lead to the repair screen, which, with the user next to the lock, finds the connection working.
        radio.remove()
        settings.finish()
        Screens.tap(tabs.findViewById<View>(tabs.menu.getItem(0).itemId)!!)
        val status = { house.findViewById<TextView>(R.id.lock_status_textview)?.text?.toString().orEmpty() }
        val failed = listOf(house.getString(R.string.string_7f140aa2), house.getString(R.string.string_7f140aa1))
        val circle = Screens.waitFor("the lock page showing no connection", 45_000) {
            house.findViewById<View>(R.id.lock_button)?.takeIf { it.isEnabled && status() in failed }
        }
        Screens.tap(circle)
        Screens.waitFor("the trying-to-connect prompt", 45_000) {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.titleView.text == house.getString(R.string.dialog_name_label, "Front Door") }
        }
        Screens.confirmDialog()
        Screens.confirmDialog()
        Screens.confirmDialog()
        val repair = Screens.next(RepairConnectionActivity::class.java)
        val nextToIt = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        Screens.tap(repair.findViewById<View>(R.id.button)!!)
        val repaired = repair.findViewById<TextView>(R.id.text)!!
        Screens.waitFor("the repair's result") { repaired.text.toString() == repair.getString(R.string.bluetooth_connection_fixed) }
        assertTrue(nextToIt.lock().operations().contains("Handshake"))
        repair.finish()
        Screens.tap(tabs.findViewById<View>((0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        tapTile(house, "Front Door", house.getString(R.string.label_lock_device))
        settings = Screens.next(LockSettingsActivity::class.java)

        // The reset confirmed; the lock is reset over Bluetooth and removed, the keychain opens.
        Screens.tap(settings.findViewById<View>(R.id.reset_lock)!!)
        val reset = Screens.next(LockFactoryResetActivityV2::class.java)
        val resetButton = reset.findViewById<Button>(R.id.factoryResetButton)!!
        Screens.waitFor("the reset button enabled") { resetButton.isEnabled }
        Screens.tap(resetButton)
        val pairing = Screens.waitFor("the reset's pairing dialog") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.titleView.text == reset.getString(R.string.factory_reset) }
        }
        Screens.tap(pairing.getActionButton(DialogAction.POSITIVE))
        Screens.next(KeychainActivity::class.java)
        assertTrue(nextToIt.lock().operations().toString(), nextToIt.lock().operations().any { it.startsWith("FactoryReset") })
        assertNull(StandIn.store().get("locks", BluetoothLocks.FRONT_DOOR))
        assertEquals(1, StandIn.store().received("DELETE", "locks/" + BluetoothLocks.FRONT_DOOR).size)
    }

    /**
     * The phone on its home Wi-Fi, as the system's connectivity thread tells the app: each Wi-Fi callback the app
     * registers hears the network's capabilities, with its Wi-Fi details (Robolectric would post them to the main
     * looper, which the wizard holds while it waits for them).
     */
    private fun onHomeWifi(): Thread {
        val cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)!!
        val info = org.robolectric.shadows.ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setSSID("HomeNet"); shadowOf(this).setBSSID("00:11:22:33:44:55"); shadowOf(this).setNetworkId(1)
            shadowOf(this).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED)
        }
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI); shadowOf(this).setTransportInfo(info)
        }
        val told = HashSet<Any>()
        return Thread {
            while (!Thread.currentThread().isInterrupted) {
                try {
                    for (cb in shadowOf(cm).networkCallbacks.toList()) if (cb is unnamed.WifiRxUtils.WifiNetworkCallback && cb.wifiEmitter != null && told.add(cb)) cb.onCapabilitiesChanged(cm.activeNetwork!!, caps)
                    Thread.sleep(20)
                } catch (e: ConcurrentModificationException) {
                } catch (e: InterruptedException) { break }
            }
        }.apply { isDaemon = true; start() }
    }

    /** The system's permission prompt for [permission]: the user allows what the screen asked for. */
    private fun allow(screen: Activity, permission: String) {
        val names = arrayOf(permission)
        val asked = Screens.waitFor("a request for $permission") {
            Screens.started.firstOrNull { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" &&
                it.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.contentEquals(names) }?.also { Screens.started.remove(it) }
        }
        shadowOf(screen.application).grantPermissions(permission)
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(1))
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", names)
            .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", IntArray(1)))
        Screens.step()
    }

    private fun tapTile(house: HouseActivity, door: String, label: String) {
        val doors = house.findViewById<RecyclerView>(R.id.settings_recycler)!!
        var v: View = Screens.waitFor("the tile \"$label\" of $door") {
            (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                doors.scrollToPosition(position)
                Screens.step()
                doors.findViewHolderForAdapterPosition(position)?.itemView
                    ?.takeIf { all(it) { v -> v is TextView && v.text.toString() == door }.isNotEmpty() }
                    ?.let { all(it) { v -> v is TextView && v.text.toString() == label }.firstOrNull() }
            }
        }
        while (!v.isClickable && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        Screens.tap(v)
    }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
