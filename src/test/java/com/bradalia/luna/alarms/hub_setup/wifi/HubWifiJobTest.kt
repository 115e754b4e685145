package com.bradalia.luna.alarms.hub_setup.wifi

import android.Manifest
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.openHouse
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.shown
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothHubs
import standin.devices.BluetoothLocks
import standin.devices.WifiAir

/**
 * The hub's Wi-Fi (A8), from the hub page's settings: network → Wi-Fi → password row → the Wi-Fi setup
 * screen opens the Bluetooth connection to the stand-in hub (online handshake with the web API
 * stand-in), the user picks the home network and types its password, the hub takes them over
 * Bluetooth, joins that network and comes online (HUB_ONLINE on PubNub); the hub's Wi-Fi settings,
 * opened again, show the network it reports.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class HubWifiJobTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun data() = BluetoothHubs.useData { }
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
    }
}
