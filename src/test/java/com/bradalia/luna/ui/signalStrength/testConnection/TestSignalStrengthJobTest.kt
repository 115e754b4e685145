package com.bradalia.luna.ui.signalStrength.testConnection

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import com.bradalia.luna.system.notifications.LunaGcmListenerService
import com.bradalia.luna.system.proxy.DeepLinkProxyActivity
import com.bradalia.luna.ui.settings.bridge.FiveGhzInfoActivity
import com.bradalia.luna.ui.settings.bridge.FiveGhzNotificationHandlerActivity
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.common.wifiProvision.view.WifiProvisionActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.devices.StandInWifiDevice
import standin.devices.WifiAir
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.ui.troubleshooting.ConnectionTroubleshootActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * The lock's settings "Test Wi-Fi strength" finds
 * the lock's own Wi-Fi (its integrated bridge) offline and walks through the troubleshooting; back online, it measures
 * its signal through a status request (PUT remoteoperate) and shows the result; the settings' install guide opens the
 * web page the lock's device resources name; "switch Wi-Fi
 * networks" hands the lock (stand-in, next to the phone) another network over Bluetooth, which its Wi-Fi module joins;
 * "disconnect" removes the lock's Wi-Fi from its cloud. The lock's 5 GHz notice (a push) opens its
 * 5 GHz details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TestSignalStrengthJobTest {

    companion object {
        const val GUIDE = "https://guides.vendor.example/lock/install.html"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("enableMatterSetup", true)
            // the lock's Wi-Fi goes through its own module (a bridge of the lock's model), off its network at first
            data.getAsJsonObject("bridges").add("B-lock", JsonParser.parseString("""{"_id": "B-lock", "deviceModel": "august-lock",
                "mfgBridgeID": "W10000001", "serialNumber": "W10000001", "firmwareVersion": "1.0.0", "HouseID": "h-elm",
                "status": {"current": "offline"}, "wlanRSSI": -55, "rssi": -60, "locks": [{"LockID": "${BluetoothLocks.FRONT_DOOR}"}],
                "users": {"u-ann": {"UserType": "superuser"}}, "capabilities": {"numberOfDevicesSupported": 1, "standAlone": false,
                "supportsQR": false, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}, "settingsShow5GHzInfo": true,
                "settingsShow5GHzHeader": "Wi-Fi", "settingsShow5GHzTitle": "Your network is 5 GHz", "settingsShow5GHzBody": "The lock joins 2.4 GHz networks.",
                "settingsShow5GHzHelpUrl": "https://guides.vendor.example/lock/5ghz.html"}"""))
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            lock.add("LockStatus", JsonParser.parseString("""{"status": "locked"}"""))
            lock.addProperty("remoteOperateSecret", "3f9a1c7e5b2d4068a1c3e5f7092b4d6e")
            lock.getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true)
            // the lock's device resources name its install guide
            data.getAsJsonObject("products").add("Lk7mQ2x9_LK_4", JsonParser.parseString("""{"deviceType": "lock", "serialPrefix": "SL",
                "resources": {"publicName": "Smart lock", "mainImageUrls": {}, "backgroundImage": "", "webUrls": {"lockInstallationGuideUrl": "$GUIDE"}}}"""))
        }
    }

    @Test
    fun theLocksWifiSignalIsTested() {
        val app = RuntimeEnvironment.getApplication()
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]").inRange("Elm Home 2", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]").join("Elm Home")
        val module = StandInWifiDevice.lockModule("W10000001").networkInRange("Elm Home", "elm-secret").networkInRange("Elm Home 2", "elm-secret-2").signal(-50, -60)
        radio.lock().wifiModule = java.util.function.BiFunction { ssid, password -> module.join(ssid, password) }
        val keychain = SignIn.toKeychain()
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
        val settings = Screens.next(LockSettingsActivity::class.java)
        val strengthRow = Screens.waitFor("the Wi-Fi strength row") {
            settings.findViewById<View>(R.id.lockSettingsTestWifiStrengthContainer)?.takeIf { it.isShown && it.hasOnClickListeners() }
        }
        Screens.tap(strengthRow)
        // the lock's Wi-Fi is off its network: no connection (the bridge offline, code 98); help walks through the checks
        val offline = Screens.next(TestSignalStrengthActivity::class.java)
        Screens.tapText(offline, offline.getString(R.string.test_wifi_signal_strength))
        Screens.tapText(offline, offline.getString(R.string.need_help))
        val help = Screens.next(ConnectionTroubleshootActivity::class.java)
        Screens.tapText(help, help.getString(R.string.wifi))
        repeat(3) { Screens.tapText(help, help.getString(R.string._continue)) }
        Screens.tapText(help, help.getString(R.string.th_complete))
        Screens.waitFor("the troubleshooting's end") { help.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(help).resultCode)
        offline.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the first test's end") { offline.isFinishing }
        // restarted, the lock's Wi-Fi module joins the home network again; the test now measures its signal
        module.join("Elm Home", "elm-secret")
        Screens.waitFor("the lock's Wi-Fi online") { module.isOnline }
        Screens.tap(strengthRow)
        val test = Screens.next(TestSignalStrengthActivity::class.java)
        Screens.tapText(test, test.getString(R.string.test_wifi_signal_strength))
        Screens.waitFor("the result: ${Screens.texts(test)}") { Screens.texts(test).contains(test.getString(R.string.lock_signal_good)).takeIf { it } }
        // measured by the lock's bridge on the test's own request (a synchronous status)
        assertEquals(2, StandIn.store().received("PUT", "remoteoperate/${BluetoothLocks.FRONT_DOOR}/STATUS").count { it.query["type"] == "sync" })
        Screens.tapText(test, test.getString(R.string.done))
        Screens.waitFor("the test's end") { test.isFinishing }
        // the lock's 5 GHz notice (a push, handed to the app's push listener as delivered) opens, through
        // the deep-link proxy, the lock's 5 GHz details: its bridge's signals asked for, the notice its cloud holds shown
        Robolectric.buildService(LunaGcmListenerService::class.java).create().get().onMessageReceived(RemoteMessage.Builder("app@fcm")
            .setData(mapOf("version" to "3", "category" to "5GhzAlert", "status" to "5GhzAlert", "title" to "5 GHz network",
                "message" to "Your lock's Wi-Fi", "houseID" to "h-elm", "deviceID" to BluetoothLocks.FRONT_DOOR, "lowBattery" to "0")).build())
        // (the handler's spinner is an endless animation: frames only as the clock passes them while it shows)
        ShadowChoreographer.setPaused(true)
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("", 2003).contentIntent.send()
        Screens.next(DeepLinkProxyActivity::class.java)
        Screens.next(FiveGhzNotificationHandlerActivity::class.java)
        val fiveGhz = Screens.next(FiveGhzInfoActivity::class.java)
        Screens.waitFor("the 5 GHz notice: ${Screens.texts(fiveGhz)}") { Screens.texts(fiveGhz).contains("Your network is 5 GHz") }
        fiveGhz.finish()
        ShadowChoreographer.setPaused(false)
        // the settings' install guide opens the web page the lock's device resources name
        Screens.tap(Screens.waitFor("the install guide row") { settings.findViewById<View>(R.id.install_guide_container)?.takeIf { it.isShown } })
        val guide = Screens.next(DeviceInstallationWebviewActivity::class.java)
        Screens.waitFor("the guide's page") { webView(guide.window.decorView)?.let { shadowOf(it).lastLoadedUrl }?.takeIf { it == GUIDE } }
        guide.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the guide's end") { guide.isFinishing }
        // switch Wi-Fi networks: the lock, connected, is handed another network over Bluetooth
        val switchRow = Screens.waitFor("the switch row") { settings.findViewById<View>(R.id.switch_wifi_networks)?.takeIf { it.isShown } }
        Screens.waitFor("the Wi-Fi provisioning") {
            Screens.tap(switchRow)
            Screens.started.any { it.component?.className == WifiProvisionActivity::class.java.name }.also { if (!it) Thread.sleep(500) }
        }
        val provision = Screens.next(WifiProvisionActivity::class.java)
        var row: View = Screens.waitFor("the other network: ${Screens.texts(provision)}") {
            all(provision.window.decorView) { it.id == R.id.network_cell_name && (it as TextView).text.toString() == "Elm Home 2" }.firstOrNull()
        }
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        Screens.tap(row)
        val password = Screens.waitFor("the password") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.inputEditText != null } }
        password.inputEditText!!.setText("elm-secret-2")
        Screens.tap(password.getActionButton(DialogAction.POSITIVE))
        Screens.tap(Screens.waitFor("the signal test: ${Screens.texts(provision)}", 60_000) { provision.findViewById<View>(R.id.test_signal)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the signal result: ${Screens.texts(provision)}", 60_000) { provision.findViewById<View>(R.id.complete_button)?.takeIf { it.isShown } })
        Screens.waitFor("the provisioning's end") { provision.isFinishing }
        assertEquals("elm-secret-2", module.wifiPassword())
        // disconnect: confirmed, the lock's Wi-Fi is removed from its cloud
        val disconnect = Screens.waitFor("the disconnect row") { settings.findViewById<View>(R.id.disconnect_from_current_wifi_network)?.takeIf { it.isShown } }
        // it needs the lock's Bluetooth connection, which the settings open again after the provisioning
        Screens.waitFor("the disconnect screen") {
            Screens.tap(disconnect)
            Screens.started.any { it.component?.className == TitanWiFiSetupActivity::class.java.name }.also { if (!it) Thread.sleep(500) }
        }
        val titan = Screens.next(TitanWiFiSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the confirmation: ${Screens.texts(titan)}") { titan.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown && it.isEnabled } })
        Screens.waitFor("the disconnect's end: ${Screens.texts(titan)}") { titan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(titan).resultCode)
        assertEquals(null, StandIn.store().get("bridges", "B-lock"))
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

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
