/*
 * Runs one Robolectric test that signs in, opens the front door lock's settings, picks the
 * built-in Wi-Fi and completes Wi-Fi provisioning, then checks what reached the lock's Wi-Fi
 * module and the server store. data() runs once before the test and edits the shared data through
 * BluetoothLocks.useData. The test then places the lock radio, a phone network and a Wi-Fi module,
 * and wires the module into the lock. Every screen step goes through Screens.waitFor, which polls
 * its lambda until it yields a non-null or true value; tapTile and all search the view tree for
 * rows and texts.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.setup.chooseWifi.ChooseWifiOptionActivity
import com.bradalia.luna.ui.setup.common.wifiProvision.view.WifiProvisionActivity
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
 * For a lock with its own Wi-Fi: next to the lock, its settings'
 * "connect to Wi-Fi" offers the built-in Wi-Fi; the Wi-Fi provisioning registers the lock's Wi-Fi with its
 * cloud, hands the lock the home network over Bluetooth (stand-in lock and its Wi-Fi module), waits for it
 * online and tests its signal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LockWifiJobTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("wifiSetupVersion", 2)
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            // Edits the lock record in place, so the change lands in the shared data; it assumes
            // the record already has a capabilities object, or addProperty fails on null.
            lock.getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true)
            lock.add("LockStatus", JsonParser.parseString("""{"status": "locked"}"""))
            lock.addProperty("messagingProtocol", "mqtt")
            lock.addProperty("messagingURL", "mqtt://stage-mqtt.broker.example:1883")
        }
    }

    @Test
    fun theLockJoinsTheHomeWifi() {
        val app = RuntimeEnvironment.getApplication()
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]").join("Elm Home")
        val module = StandInWifiDevice.lockModule("SL0000001").networkInRange("Elm Home", "elm-secret").signal(-55, -60)
        // The lock passes the network name and password it receives over Bluetooth to module.join,
        // so the password check near the end shows the password really crossed Bluetooth.
        radio.lock().wifiModule = java.util.function.BiFunction { ssid, password -> module.join(ssid, password) }
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        // Menu titles are compared with the uppercased label, so a title shown in another case
        // never matches and the wait below times out.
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
        // The built-in option is the one to tap because data() set hasIntegratedWiFi on this lock.
        Screens.tap(Screens.waitFor("the built-in Wi-Fi option") { chooser.findViewById<View>(R.id.use_built_in_wifi)?.takeIf { it.isShown } })
        // the home network and its password; the lock's Wi-Fi is registered and the lock is handed the network over Bluetooth
        val provision = Screens.next(WifiProvisionActivity::class.java)
        // The failure message is built once, before waiting, so it lists the screen's texts at the
        // time of the call, not at the timeout.
        var row: View = Screens.waitFor("the home network: ${Screens.texts(provision)}") {
            all(provision.window.decorView) { it.id == R.id.network_cell_name && (it as TextView).text.toString() == "Elm Home" }.firstOrNull()
        }
        // Climbs from the name text to the nearest ancestor with a click listener; with none, it
        // stops at the root.
        while (!row.hasOnClickListeners() && row.parent is View) row = row.parent as View
        Screens.tap(row)
        val password = Screens.waitFor("the password") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.inputEditText != null } }
        password.inputEditText!!.setText("elm-secret")
        Screens.tap(password.getActionButton(DialogAction.POSITIVE))
        // These two waits get a longer limit, 60_000, because registration, the Bluetooth handover
        // and the module coming online all happen before the signal test appears.
        Screens.tap(Screens.waitFor("the signal test: ${Screens.texts(provision)}", 60_000) { provision.findViewById<View>(R.id.test_signal)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the signal result: ${Screens.texts(provision)}", 60_000) { provision.findViewById<View>(R.id.complete_button)?.takeIf { it.isShown } })
        Screens.waitFor("the provisioning's end") { provision.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(provision).resultCode)
        assertEquals("elm-secret", module.wifiPassword())
        assertTrue(radio.lock().operations().contains("WifiSetup 0"))
        // first throws if no bridge record carries the lock's serial, so the lookup also asserts
        // that the lock's Wi-Fi was registered.
        val bridge = StandIn.store().table("bridges").entrySet().first { it.value.asJsonObject.get("serialNumber").asString == "SL0000001" }.value.asJsonObject
        assertEquals("online", bridge.getAsJsonObject("status").get("current").asString)
    }

    /**
     * For each adapter position it scrolls there and steps so the row is bound, then takes the row
     * containing a visible door text and, inside that same row, the label text; a miss returns
     * null and waitFor rescans.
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
        // Walks up to a clickable ancestor but stops below the RecyclerView, so the list itself is
        // never tapped.
        while (!v.isClickable && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        Screens.tap(v)
    }

    /**
     * Collects matches depth-first, parent before children in index order; any view not VISIBLE
     * hides its whole subtree, so a GONE container yields nothing. Ancestors of the starting view
     * are not checked.
     */
    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
