package com.bradalia.luna.ui.setup.bridgeV2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.settings.bridgeV2.BridgeSettingActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.setup.chooseWifi.ChooseWifiOptionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * Next to the lock, its settings'
 * "connect to Wi-Fi" offers the user's Wi-Fi bridge already in the house; chosen, the guided bridge setup adds
 * the lock to that bridge (POST bridges/{id}/locks) and tests the bridge's Bluetooth signal to the lock. Then
 * the lock's "disconnect" removes it from the bridge again, and the bridge's own settings
 * (its tile on the Settings tab) factory-reset the bridge.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ExistingBridgeJobTest {

    companion object {
        const val BACK_DOOR = "9C2E4A6B8D0F41E3A5C7E9B1D3F5A7C9"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("bridgeSetupVersion", 2)
            // the house's back door works through a Wi-Fi bridge that serves up to two locks
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            data.getAsJsonObject("locks").add(BACK_DOOR, lock.deepCopy().apply {
                addProperty("LockID", BACK_DOOR); addProperty("LockName", "Back Door"); addProperty("SerialNumber", "SL0000002")
                addProperty("macAddress", "02:00:00:00:00:B2"); addProperty("pubsubChannel", "ch-$BACK_DOOR"); remove("keypad")
            })
            data.getAsJsonObject("bridges").add("B-hall", JsonParser.parseString("""{"_id": "B-hall", "deviceModel": "coronado",
                "mfgBridgeID": "C6A0000001", "serialNumber": "C6A0000001", "firmwareVersion": "1.0.0", "HouseID": "h-elm",
                "status": {"current": "online"}, "wlanRSSI": -55, "rssi": -60, "locks": [{"LockID": "$BACK_DOOR"}],
                "users": {"u-ann": {"UserType": "superuser"}}, "capabilities": {"numberOfDevicesSupported": 2, "standAlone": true,
                "supportsQR": true, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}}"""))
            lock.add("LockStatus", JsonParser.parseString("""{"status": "locked"}"""))
            lock.addProperty("remoteOperateSecret", "3f9a1c7e5b2d4068a1c3e5f7092b4d6e")
            lock.addProperty("messagingProtocol", "mqtt")
            lock.addProperty("messagingURL", "mqtt://stage-mqtt.broker.example:1883")
        }
    }

    @Test
    fun theLockIsAddedToTheExistingBridge() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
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
        val settings = Screens.next(LockSettingsActivity::class.java)
        val wifiRow = Screens.waitFor("the connect-to-Wi-Fi row") { settings.findViewById<View>(R.id.connect_wifi_container)?.takeIf { it.isShown } }
        // until the lock is connected a tap only (re)connects it, as the screen says
        Screens.waitFor("the Wi-Fi choice") {
            if (wifiRow.isEnabled) Screens.tap(wifiRow)
            Screens.started.any { it.component?.className == ChooseWifiOptionActivity::class.java.name }.also { if (!it) Thread.sleep(500) }
        }
        val chooser = Screens.next(ChooseWifiOptionActivity::class.java)
        Screens.tap(Screens.waitFor("the existing bridge option") { chooser.findViewById<View>(R.id.connect_to_exist_bridge)?.takeIf { it.isShown && it.hasOnClickListeners() } })
        val bridges = Screens.waitFor("the bridge list") { chooser.findViewById<RecyclerView>(R.id.connect_to_exist_bridge_recyclerview) }
        Screens.tap(Screens.waitFor("the bridge's row") { bridges.findViewHolderForAdapterPosition(0)?.itemView })
        Screens.tap(Screens.waitFor("continue") { chooser.findViewById<View>(R.id.continue_button)?.takeIf { it.isEnabled } })
        // the guided setup adds the lock to the bridge, then tests the bridge's Bluetooth signal to the lock
        val setup = Screens.next(BridgeSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the signal test: ${Screens.texts(setup)}") { setup.findViewById<View>(R.id.ble_test_signal_button)?.takeIf { it.isShown } })
        val done = Screens.waitFor("the signal result") {
            setup.findViewById<View>(R.id.ble_test_complete_button)?.takeIf { it.isShown && it.hasOnClickListeners() }
        }
        assertTrue(Screens.texts(setup).contains(setup.getString(R.string.bridge_signal_test_result_connected)))
        Screens.tap(done)
        Screens.waitFor("the setup's end") { setup.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(setup).resultCode)
        assertTrue(StandIn.store().get("bridges", "B-hall").getAsJsonArray("locks").any { it.asJsonObject.get("LockID").asString == BluetoothLocks.FRONT_DOOR })
        assertTrue(StandIn.store().received("DELETE", "bridges/B-hall/locks/" + BluetoothLocks.FRONT_DOOR).isEmpty())

        // the lock on the bridge now, its settings' disconnect row removes it from the bridge
        Screens.tap(Screens.waitFor("the disconnect row") { settings.findViewById<View>(R.id.disconnect_from_current_wifi_network)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the disconnect dialog's button") {
            settings.supportFragmentManager.findFragmentByTag("Disconnect Wi-Fi")?.view?.findViewById<View>(R.id.disconnect_coronado_btn)?.takeIf { it.isShown }
        })
        Screens.waitFor("the lock removed from the bridge and its settings closed") { settings.isFinishing }
        assertTrue(StandIn.store().get("bridges", "B-hall").getAsJsonArray("locks").none { it.asJsonObject.get("LockID").asString == BluetoothLocks.FRONT_DOOR })

        // the bridge's tile (its lock the back door) ▸ factory reset, confirmed: the bridge is removed
        tapTile(house, "Back Door", house.getString(R.string.label_bridge_device))
        val bridge = Screens.next(BridgeSettingActivity::class.java)
        Screens.tap(Screens.waitFor("the factory reset row") { bridge.findViewById<View>(R.id.bridge_settings_factory_reset)?.takeIf { it.isShown } })
        // (the button is enabled once the screen's own load has answered: an answer after the reset's would replace it)
        Screens.tap(Screens.waitFor("the reset button") { bridge.findViewById<View>(R.id.bridge_factory_reset_positive_button)?.takeIf { it.isShown && it.isEnabled } })
        val confirm = Screens.waitFor("the reset confirmation") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing } }
        Screens.tap(confirm.getActionButton(DialogAction.POSITIVE))
        Screens.waitFor("the bridge reset and its settings closed") { bridge.isFinishing }
        assertEquals(null, StandIn.store().get("bridges", "B-hall"))
    }

    private fun tapTile(house: HouseActivity, door: String, label: String) {
        // (the Settings tab's fragment is a new one after each house sync: the tile is looked up in the list of the
        // fragment shown, the same one as at the step before, and tapped in the same step as it is found, while that
        // fragment is still added and the tile in the window, so that no sync replaces it in between)
        var shown: Fragment? = null
        Screens.waitFor("the tile \"$label\" of $door") {
            val doors = all(house.window.decorView) { it.id == R.id.settings_recycler && it.isAttachedToWindow }.firstOrNull() as RecyclerView?
            val fragment = doors?.let { runCatching { FragmentManager.findFragment<Fragment>(it) }.getOrNull() }?.takeIf { it.isAdded && it.isResumed }
            val settled = fragment != null && fragment === shown && !doors.hasPendingAdapterUpdates()
            shown = fragment
            if (!settled) return@waitFor null
            var v: View = (0 until (doors!!.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                doors.scrollToPosition(position)
                Screens.step()
                doors.findViewHolderForAdapterPosition(position)?.itemView
                    ?.takeIf { all(it) { v -> v is TextView && v.text.toString() == door }.isNotEmpty() }
                    ?.let { all(it) { v -> v is TextView && v.text.toString() == label }.firstOrNull() }
            } ?: return@waitFor null
            while (!v.isClickable && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
            (fragment!!.isAdded && fragment.isResumed && v.isAttachedToWindow && fragment.view?.isAttachedToWindow == true) && v.performClick()
        }
        Screens.step()
    }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
