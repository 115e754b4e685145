package com.bradalia.luna.alarms.hub_setup.wifi

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.openHouse
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.shown
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsActivity
import com.bradalia.luna.ui.setup.NewHubSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothHubs
import standin.devices.BluetoothLocks
import standin.devices.WifiAir

/**
 * The hub's Wi-Fi, from the hub page's settings: network → Wi-Fi → password row → the Wi-Fi setup
 * screen opens the Bluetooth connection to the stand-in hub (online handshake with the web API
 * stand-in), the user picks the home network and types its password, the hub takes them over
 * Bluetooth, joins that network and comes online (HUB_ONLINE on PubNub); the hub's Wi-Fi settings,
 * opened again, show the network it reports. Then, once the app has let go of that hub, a new hub is set up
 * as far as the setup goes: the hub's record then joins no house (no step of the setup sends one).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class HubWifiJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun data() = BluetoothHubs.useData { data ->
            // Cy's second house, still without an alarm, and a new hub its cloud knows but no one has set up
            // (no house); the app's setup scan keeps only hubs whose name (serial) holds "H1".
            data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)    // the drawer's setup: the scanner
            val houses = data.getAsJsonObject("houses")
            houses.add("h-birch", houses.getAsJsonObject("h-oak").deepCopy().apply {
                addProperty("HouseID", "h-birch"); addProperty("HouseName", "Birch Court"); remove("alarm")
            })
            data.getAsJsonObject("alarms").add(NEW_HUB, JsonParser.parseString("""{"alarmID": "$NEW_HUB",
              "serialNumber": "H100000004", "macAddress": "C4:0A:0B:0C:0D:04", "bleKey": "0F1E2D3C4B5A69788796A5B4C3D2E1F0",
              "pubsubChannel": "ch-hub-birch", "status": {"hubFirmwareVersion": "1.2.0", "connected": false}}"""))
            data.getAsJsonObject("products").add("Rk3vQe8N_AL_1", JsonParser.parseString("""{"deviceType": "alarm",
              "serialPrefix": "H1", "resources": {"publicName": "Alarm hub",
              "mainImageUrls": {"productImage": "https://api-local.vendor.example/img/hub.png"}}}"""))
        }

        val NEW_HUB: String = BluetoothLocks.bluetoothId("hub-birch")
    }

    /**
     * A new hub set up from the scanner's typed serial: introduction, position, power, the setup's Bluetooth
     * scan finds the hub (while the server lists no house of Cy's, the house choice offers a new one), a house
     * without an alarm is chosen, and the secure connection is made with the hub
     * (online handshake with the web API stand-in). The setup then waits for the hub's server connection.
     */
    private fun setUpNewHub(from: Activity) {
        // the setup's working spinners turn forever: frames come as the clock runs, not all at once (the
        // Bluetooth steps' timeouts run on that clock)
        ShadowChoreographer.setPaused(true)
        val hub = BluetoothHubs.place(NEW_HUB).hub()
        // while the server lists no house of Cy's (none made yet), the choice offers a new house
        val houses = StandIn.store().table("houses")
        val left = houses.entrySet().mapNotNull { (id, h) -> h.asJsonObject.getAsJsonObject("users").remove("u-cy")?.let { id to it } }
        val none = openHouseChoice(from)
        Screens.waitFor("the offer of a new house") { shown(none).let { none.getString(R.string.create_new_house) in it && "Birch Court" !in it } }
        left.forEach { (id, u) -> houses.getAsJsonObject(id).getAsJsonObject("users").add("u-cy", u) }
        none.finish()
        val setup = openHouseChoice(from)
        Screens.waitFor("the houses without an alarm") { shown(setup).contains("Birch Court") }
        Screens.tapText(setup, "Birch Court")
        Screens.tapText(setup, setup.getString(R.string.getting_started_continue))
        Screens.waitFor("the secure connection with the hub") { hub.isAuthorized }
        val waiting = setup.getString(R.string.ls_setting_up_your_new_hub)
        Screens.waitFor("the setup waiting for the hub's server connection") { shown(setup).contains(waiting) }
    }

    /** From the drawer's setup to the setup's choice of a house, the new hub (placed) found over Bluetooth. */
    private fun openHouseChoice(from: Activity): Activity {
        from.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)
        Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText("H100000004")
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        val setup = Screens.next(NewHubSetupActivity::class.java)
        for (button in listOf(R.string.general_continue, R.string.continue_, R.string.general_ok)) {
            val text = setup.getString(button)
            Screens.waitFor("the button \"$text\"") { shown(setup).contains(text) }
            Screens.tapText(setup, text)
        }
        return setup
    }

    @Test
    fun theHubJoinsTheWifiNetworkGivenOverBluetooth() {
        val hub = BluetoothHubs.place("hub-oak").hub().networkInRange("Oak-Home", "maple-syrup-7")
        // The user allows the app to scan for Wi-Fi networks (the Bluetooth ones are granted by place).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        WifiAir.start(RuntimeEnvironment.getApplication())
            .inRange("Oak-Home", "02:00:00:0a:0b:01", "[WPA2-PSK-CCMP][ESS]")
            .inRange("Oak-Guest", "02:00:00:0a:0b:02", "[WPA2-PSK-CCMP][ESS]")
            .join("Oak-Home")
        val house = openHouse("cy@example.com", "Hub-Key-19", "Oak Lane")
        val settings = house.getString(R.string.settings)
        Screens.waitFor("the hub's settings action") { Screens.texts(house).contains(settings) }
        Screens.tapText(house, settings)
        val hubSettings = Screens.next(AlarmDeviceSettingsActivity::class.java)
        for (row in listOf(R.string.alarm_hub_name, R.string.settings_network_local_title, R.string.settings_wifi_password)) {
            val text = hubSettings.getString(row)
            Screens.waitFor("the row \"$text\"") { shown(hubSettings).contains(text) }
            Screens.tapText(hubSettings, text)
        }
        val setup = Screens.next(PhoenixWiFiSetupActivity::class.java)
        Screens.tap(setup.findViewById<android.view.View>(R.id.phoenix_wifi_setup_button_positive)!!)
        val networks = Screens.waitFor("the Wi-Fi networks") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.items?.contains("Oak-Home") == true }
        }
        networks.onItemSelected(networks, android.view.View(setup), networks.items!!.indexOf("Oak-Home"), "Oak-Home", false)
        Screens.step()
        val password = Screens.waitFor("the password dialog") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.inputEditText != null }
        }
        password.inputEditText!!.setText("maple-syrup-7")
        Screens.tap(password.getActionButton(DialogAction.POSITIVE))
        val done = setup.getString(R.string.common_done)
        Screens.waitFor("the Wi-Fi setup done") { Screens.texts(setup).contains(done) }
        Screens.waitFor("the hub given the network") { hub.wifiSsid() == "Oak-Home" }
        assertEquals("maple-syrup-7", hub.wifiPassword())
        Screens.tap(setup.findViewById<android.view.View>(R.id.phoenix_wifi_setup_button_positive)!!)
        Screens.waitFor("the hub online") { hub.isOnline }
        // The hub stays connected (Ethernet), so the app goes straight back to its Wi-Fi settings; opened
        // again, they show the network the hub reports.
        val wifi = hubSettings.getString(R.string.settings_network_local_title)
        hubSettings.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the hub's network settings") { shown(hubSettings).contains(wifi) }
        Screens.tapText(hubSettings, wifi)
        Screens.waitFor("the hub's Wi-Fi network shown") { shown(hubSettings).contains("Oak-Home") }
        val record = StandIn.store().get("alarms", BluetoothLocks.bluetoothId("hub-oak"))
        assertEquals("Oak-Home", record.getAsJsonObject("network").get("wifiSsid").asString)
        repeat(6) { if (!hubSettings.isFinishing) { hubSettings.onBackPressedDispatcher.onBackPressed(); Screens.step() } }
        Screens.waitFor("the app's Bluetooth connection to the hub let go") { !hub.isAuthorized }
        setUpNewHub(house)
    }
}
