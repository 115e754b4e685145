package com.bradalia.luna.ui.setup.bridgeV2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.setup.chooseWifi.ChooseWifiOptionActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.ui.setup.common.wifiProvision.view.WifiProvisionActivity
import org.junit.Assert.assertEquals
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
import standin.devices.StandInWifiDevice
import standin.devices.WifiAir

/**
 * Next to the lock, its settings' "connect to
 * Wi-Fi" offers a new bridge; its typed serial starts the guided bridge setup (V2), which finds the bridge's
 * access point and registers it for the lock; the Wi-Fi provisioning then hands the bridge the home network
 * on its access point (stand-in bridge), waits for it online and tests its signal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class BridgeV2SetupJobTest {

    companion object {
        /**
         * JvmStatic is needed because JUnit 4 only runs a BeforeClass method that is static, so
         * this runs once before the class's tests.
         */
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("bridgeSetupVersion", 2)
            // The serial typed at the scanner, C6A0000001, starts with this product's prefix C6,
            // and its TWO_DOT_FOUR frequency is what the provisioning screen's network filter is
            // checked against.
            data.getAsJsonObject("products").add("4p5cL7dy_CN_2", JsonParser.parseString("""{"deviceType": "bridge",
                "serialPrefix": "C6", "resources": {"publicName": "Wi-Fi bridge", "mainImageUrls": {}}, "capabilities": {
                "numberOfDevicesSupported": 1, "standAlone": true, "supportsQR": true, "setupTypeSupported": ["wifi"],
                "wifiFrequencies": ["TWO_DOT_FOUR"]}}"""))
            // The lock gets a locked status and MQTT messaging here, before sign-in, because the
            // signal test later reads the bridge's signals through a status of this lock.
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            lock.add("LockStatus", JsonParser.parseString("""{"status": "locked"}"""))
            lock.addProperty("messagingProtocol", "mqtt")
            lock.addProperty("messagingURL", "mqtt://stage-mqtt.broker.example:1883")
        }
    }

    @Test
    fun aNewBridgeIsSetUpFromTheLockSettings() {
        val app = RuntimeEnvironment.getApplication()
        // The radio is placed before sign-in, and the wait on it follows sign-in, so that the lock
        // settings can reach the lock over Bluetooth.
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        // The grant is made on the shadow of the application, so checks for this permission pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        // Three networks are in range and the phone has joined Elm Home. The bridge's own access
        // point is listed with only [ESS], so it carries no WPA flag.
        val air = WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]")
            .inRange("Connect-C6A0000001", "02:00:00:00:00:c6", "[ESS]").inRange("Elm 5G", "02:00:00:00:00:05", "[WPA2-PSK-CCMP][ESS]").join("Elm Home")
        // a 5 GHz network in range, which the bridge (2.4 GHz only) can't join
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).scanResults.single { it.SSID == "Elm 5G" }.frequency = 5180
        val device = StandInWifiDevice.bridge("C6A0000001").networkInRange("Elm Home", "elm-secret").signal(-55, -60).start()
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        // Position 0 is the first house; the wait retries until its view holder is bound.
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        // The tab titles are compared in upper case, so the wait below passes only when a tab's
        // title equals this upper-cased label.
        val settingsTab = house.getString(R.string.tab_settings_label).uppercase()
        // This takes the first visible BottomNavigationView, and only once its menu holds the
        // settings tab.
        val tabs = Screens.waitFor("the house's tabs") {
            (all(house.window.decorView) { it is BottomNavigationView }.firstOrNull() as BottomNavigationView?)?.takeIf { bar ->
                (0 until bar.menu.size()).any { bar.menu.getItem(it).title == settingsTab }
            }
        }
        Screens.tap(tabs.findViewById<View>((0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        tapTile(house, "Front Door", house.getString(R.string.label_lock_device))
        val settings = Screens.next(LockSettingsActivity::class.java)
        // "connect to Wi-Fi" needs the lock's Bluetooth connection
        val wifiRow = Screens.waitFor("the connect-to-Wi-Fi row") { settings.findViewById<View>(R.id.connect_wifi_container)?.takeIf { it.isShown } }
        // until the lock is connected a tap only (re)connects it, as the screen says
        Screens.waitFor("the Wi-Fi choice") {
            // The row is tapped only while enabled, and each miss sleeps 500 ms, so the row is
            // tapped again at most about twice a second until the chooser starts.
            if (wifiRow.isEnabled) Screens.tap(wifiRow)
            Screens.started.any { it.component?.className == ChooseWifiOptionActivity::class.java.name }.also { if (!it) Thread.sleep(500) }
        }
        val chooser = Screens.next(ChooseWifiOptionActivity::class.java)
        Screens.tap(Screens.waitFor("the new bridge option") { chooser.findViewById<View>(R.id.set_up_new_bridge)?.takeIf { it.isShown } })
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)
        Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText("C6A0000001")
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        // the guided bridge setup: intro, install, power, then the bridge's access point is found by its serial
        val setup = Screens.next(BridgeSetupActivity::class.java)
        // The four buttons are tapped in this order. Each wait needs the button to be shown and
        // enabled, so a disabled button holds the loop instead of being tapped.
        for (step in listOf(R.id.bridge_setup_intro_positive, R.id.bridge_install_instructions_continue, R.id.bridge_provisioning_continue,
                R.id.bridge_scan_devices_continue)) {
            Screens.tap(Screens.waitFor("step ${setup.resources.getResourceEntryName(step)}: ${Screens.texts(setup)}") {
                setup.findViewById<View>(step)?.takeIf { it.isShown && it.isEnabled }
            })
        }
        // Wi-Fi provisioning: the home network and its password; the bridge is registered and handed the network on its access point
        val provision = Screens.next(WifiProvisionActivity::class.java)
        // the networks offered: the 2.4 GHz ones (scan results again, once the bridge's bands are known)
        val offered = { all(provision.window.decorView) { it.id == R.id.network_cell_name }.map { (it as TextView).text.toString() } }
        // Each check broadcasts SCAN_RESULTS_AVAILABLE_ACTION so the screen rereads the scan
        // results. It passes only when Elm Home is offered and Elm 5G, set to 5180 MHz above, is
        // not. The limit is 20 s.
        Screens.waitFor("the 2.4 GHz networks only", 20_000) {
            app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            offered().takeIf { "Elm Home" in it && "Elm 5G" !in it }
        }
        var row: View = Screens.waitFor("the home network") {
            all(provision.window.decorView) { it.id == R.id.network_cell_name && (it as TextView).text.toString() == "Elm Home" }.firstOrNull()
        }
        // The name cell itself may have no click listener, so the code climbs to the nearest
        // ancestor that has one.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        Screens.tap(row)
        // The latest dialog is taken only while it is showing and has an input field, which marks
        // the password prompt.
        val password = Screens.waitFor("the password") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.inputEditText != null } }
        password.inputEditText!!.setText("elm-secret")
        Screens.tap(password.getActionButton(DialogAction.POSITIVE))
        // online: the signal test (the bridge's signals, through a status of the lock), then done
        val signalTest = Screens.waitFor("the signal test: ${Screens.texts(provision)}", 60_000) { provision.findViewById<View>(R.id.test_signal)?.takeIf { it.isShown } }
        // the bridge off its network for the test: each status is refused (bridge offline), so no signal is read and the test says so
        val status = StandIn.store().table("bridges").entrySet().first { it.value.asJsonObject.get("serialNumber").asString == "C6A0000001" }.value.asJsonObject.getAsJsonObject("status")
        // The status object belongs to the stored bridge, so setting it here changes that bridge
        // in place.
        status.addProperty("current", "offline")
        Screens.tap(signalTest)
        Screens.waitFor("the test's error: ${Screens.texts(provision)}", 60_000) { provision.getString(R.string.testing_signal_strength_error) in Screens.texts(provision) }
        // With the bridge back online, a further test can read signals, and the complete button is
        // then awaited.
        status.addProperty("current", "online")
        Screens.tap(Screens.waitFor("the signal result: ${Screens.texts(provision)}", 60_000) { provision.findViewById<View>(R.id.complete_button)?.takeIf { it.isShown } })
        Screens.waitFor("the provisioning's end") { provision.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(provision).resultCode)
        assertEquals("elm-secret", device.wifiPassword())
        // A socket bound on the bridge's access point shows that the provisioning talked to the
        // bridge over that network.
        assertTrue(shadowOf(air.accessPoint("Connect-C6A0000001")).boundSocketCount() > 0)
        val bridge = StandIn.store().table("bridges").entrySet().first { it.value.asJsonObject.get("serialNumber").asString == "C6A0000001" }.value.asJsonObject
        assertEquals(BluetoothLocks.FRONT_DOOR, bridge.getAsJsonArray("locks")[0].asJsonObject.get("LockID").asString)
        // This is online only because the status was restored at the line setting it back.
        assertEquals("online", bridge.getAsJsonObject("status").get("current").asString)
    }

    /**
     * The search walks every adapter position in turn. It scrolls to the position and steps before
     * the lookup, and it takes the first item whose texts include both the door name and the
     * label, returning that label's view. When the list is empty the itemCount falls back to 0, so
     * the wait keeps retrying.
     */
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
        // The climb stops below the RecyclerView, so the tap lands on the tile and never on the
        // list itself.
        while (!v.isClickable && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        Screens.tap(v)
    }

    /**
     * The views are collected depth-first, each parent before its children. A view that is not
     * VISIBLE is skipped with its whole subtree, and the list is empty when nothing matches.
     */
    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
