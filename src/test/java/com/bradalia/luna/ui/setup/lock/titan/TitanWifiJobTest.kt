package com.bradalia.luna.ui.setup.lock.titan

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegActivity
import com.bradalia.luna.ui.setup.chooseWifi.ChooseWifiOptionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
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
 * Wi-Fi setup version 1: next to the lock, its settings' "connect to
 * Wi-Fi" offers the built-in Wi-Fi; the lock's Wi-Fi setup registers its Wi-Fi with its cloud, lists the networks,
 * hands the lock the home network over Bluetooth (stand-in lock and its Wi-Fi module), waits for it online, and
 * the signal test then measures the lock's Wi-Fi (PUT remoteoperate TELEMETRY).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TitanWifiJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("wifiSetupVersion", 1)
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            lock.getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true)
            lock.add("LockStatus", JsonParser.parseString("""{"status": "locked"}"""))
            lock.addProperty("messagingProtocol", "mqtt")
            lock.addProperty("messagingURL", "mqtt://stage-mqtt.broker.example:1883")
            // the lock's Unity module has lost its key (not registered with its host lock)
            lock.add("unityHostInfo", JsonParser.parseString("""{"productInfo": 262163, "hostFirmwareVersion": 123, "modelID": "UH01", "registered": false}"""))
            lock.add("credentials", JsonParser.parseString("""{"loaded": [{"_id": "cr-ann", "lockID": "${BluetoothLocks.FRONT_DOOR}", "type": "pin",
                "slot": 3, "state": "loaded", "pin": "13579", "userID": "u-ann", "firstName": "Ann", "lastName": "Lee"}]}"""))
        }
    }

    @Test
    fun theLockJoinsTheHomeWifi() {
        val app = RuntimeEnvironment.getApplication()
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]").join("Elm Home")
        val module = StandInWifiDevice.lockModule("SL0000001").networkInRange("Elm Home", "elm-secret").signal(-55, -60)
        radio.lock().wifiModule = java.util.function.BiFunction { ssid, password -> module.join(ssid, password) }
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        // the lock screen offers to fix the lock; the user registers the module on the lock as the
        // registration's steps say, the app checks it over Bluetooth and syncs the host lock's information
        val fix = Screens.waitFor("the fix-lock dialog") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.titleView.text == house.getString(R.string.system_fix_title) } }
        Screens.tap(fix.getActionButton(DialogAction.POSITIVE))
        // the lost key: the module registered again, then her entry codes loaded on the lock again from the server
        val lostKey = Screens.next(UnityLostKeyActivity::class.java)
        Screens.tap(lostKey.findViewById<View>(R.id.neutral_button)!!)
        Screens.tap(lostKey.findViewById<View>(R.id.positive_button)!!)
        val reg = Screens.next(UnityModuleRegActivity::class.java)
        Screens.tap(Screens.waitFor("the registration's steps") { reg.findViewById<View>(R.id.restart_button)?.takeIf { it.isShown } })
        radio.lock().registerWithHost()
        val done = Screens.waitFor("the registration's result: ${Screens.texts(reg)}") {
            reg.findViewById<View>(R.id.registered_button)?.takeIf { it.isShown }?.let { Screens.tap(it) }
            reg.findViewById<View>(R.id.unity_module_reg_try_again_button)?.takeIf { it.isShown }
        }
        assertEquals(reg.getString(R.string.unity_module_reg_no_help_body), (reg.findViewById<TextView>(R.id.unity_module_registration_message))!!.text.toString())
        Screens.tap(done)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reg).resultCode)
        Screens.waitFor("the lost key's end: ${radio.lock().operations()}") { lostKey.isFinishing }
        assertEquals("13579", radio.lock().entryCodes()[3])
        // the host lock's product, as the module read it from the lock, went to the lock's settings
        val host = StandIn.store().table("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("settings").getAsJsonObject("hostLockInfo")
        assertEquals(19, host.get("productID").asInt)
        val settingsTab = house.getString(R.string.tab_settings_label).uppercase()
        val tabs = Screens.waitFor("the house's tabs") {
            (all(house.window.decorView) { it is BottomNavigationView }.firstOrNull() as BottomNavigationView?)?.takeIf { bar ->
                (0 until bar.menu.size()).any { bar.menu.getItem(it).title == settingsTab }
            }
        }
        Screens.tap(tabs.findViewById<View>((0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        tapTile(house, "Front Door", house.getString(R.string.label_lock_device))
        val settings = Screens.next(LockSettingsActivity::class.java)
        val wifiRow = Screens.waitFor("the connect-to-Wi-Fi row") { settings.findViewById<View>(R.id.connect_wifi_container)?.takeIf { it.isShown } }
        // until the lock is connected a tap only (re)connects it, as the screen says
        Screens.waitFor("the Wi-Fi choice") {
            if (wifiRow.isEnabled) Screens.tap(wifiRow)
            Screens.started.any { it.component?.className == ChooseWifiOptionActivity::class.java.name }.also { if (!it) Thread.sleep(500) }
        }
        val chooser = Screens.next(ChooseWifiOptionActivity::class.java)
        Screens.tap(Screens.waitFor("the built-in Wi-Fi option") { chooser.findViewById<View>(R.id.use_built_in_wifi)?.takeIf { it.isShown } })
        val titan = Screens.next(TitanWiFiSetupActivity::class.java)
        // "connect": the lock's Wi-Fi module lists the networks; the home network and its password go to the lock over Bluetooth
        Screens.tap(Screens.waitFor("connect") { titan.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown && it.isEnabled } })
        val networks = Screens.waitFor("the home network to choose") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { d -> d.isShowing && d.items?.any { it.toString() == "Elm Home" } == true }
        }
        val list = networks.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        Screens.tap(Screens.waitFor("the network's row") { list.findViewHolderForAdapterPosition(networks.items!!.indexOfFirst { it.toString() == "Elm Home" })?.itemView })
        val password = Screens.waitFor("the password") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.inputEditText != null } }
        password.inputEditText!!.setText("elm-secret")
        Screens.tap(password.getActionButton(DialogAction.POSITIVE))
        // the lock joins it and comes online: "Finish" goes on to the signal test
        val finish = titan.getString(R.string.finish)
        Screens.waitFor("the lock online: ${Screens.texts(titan)}") { Screens.texts(titan).contains(finish) }
        Screens.tap(titan.findViewById<View>(R.id.positive_button)!!)
        val test = Screens.next(SetupFlowWifiTestActivity::class.java)
        Screens.tap(Screens.waitFor("the signal test") { test.findViewById<View>(R.id.signal_strength_test_button)?.takeIf { it.isShown } })
        // the lock's Wi-Fi measures a good signal (-55 dBm): no need to move the router; finalize ends the setup
        val good = test.getString(R.string.str_signal_strength_result_screen_content_without_change_router)
        Screens.waitFor("the lock's Wi-Fi signal: ${Screens.texts(test)}") { Screens.texts(test).contains(good) }
        Screens.tap(test.findViewById<View>(R.id.signal_strength_finalize_button)!!)
        Screens.waitFor("the test's end") { test.isFinishing }
        assertEquals("elm-secret", module.wifiPassword())
        assertTrue(radio.lock().operations().contains("WifiSetup 0"))
        val bridge = StandIn.store().table("bridges").entrySet().first { it.value.asJsonObject.get("serialNumber").asString == "SL0000001" }.value.asJsonObject
        assertEquals("online", bridge.getAsJsonObject("status").get("current").asString)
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
