package com.bradalia.luna.ui.settings.pulselength

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * Pulse length of a relay model (a serial of the SAHARA kind): with the stand-in lock in range, lock settings' pulse
 * length row shows the lock's setting (1000 ms); Reset saves the default (500 ms) to the lock's settings and writes it
 * to the lock's relay output over Bluetooth.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PulseLengthBluetoothTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            lock.addProperty("SerialNumber", "SY0000001")
            lock.add("settings", JsonParser.parseString("{\"activationPulseLength\": 1000}"))
            lock.getAsJsonObject("capabilities").add("hostHardwareLockInfo", JsonParser.parseString("{\"numberOfRelays\": 1}"))
        }
    }

    @Test
    fun resetWritesTheDefaultPulseToTheLock() {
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
        // The relay model's tile is labelled a padlock.
        val doors = house.findViewById<RecyclerView>(R.id.settings_recycler)!!
        var tile: View = Screens.waitFor("the padlock tile") {
            (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                doors.scrollToPosition(position)
                Screens.step()
                doors.findViewHolderForAdapterPosition(position)?.itemView
                    ?.let { all(it) { v -> v is TextView && v.text.toString() == house.getString(R.string.label_padlock_device) }.firstOrNull() }
            }
        }
        while (!tile.isClickable && tile.parent is View && tile.parent !is RecyclerView) tile = tile.parent as View
        Screens.tap(tile)
        val settings = Screens.next(LockSettingsActivity::class.java)

        // (A row tapped while lock settings has no connection reconnects: the user taps again.)
        var tapped = 0L
        Screens.waitFor("the pulse length screen to start") {
            if (radio.lock().isAuthorized && System.nanoTime() - tapped > 3_000_000_000L) {
                tapped = System.nanoTime(); Screens.tap(settings.findViewById<View>(R.id.pulse_length_adjustment_container)!!)
            }
            Screens.started.any { it.component?.className == PulseLengthAdjustmentActivity::class.java.name }
        }
        val pulse = Screens.next(PulseLengthAdjustmentActivity::class.java)
        Screens.waitFor("the lock's pulse length read") { pulse.getString(R.string.bridge_io_testing_slider_detail_text, 1000) in Screens.texts(pulse) }
        Screens.tapText(pulse, pulse.getString(R.string.reset_button))
        Screens.waitFor("the default pulse on the lock: ${radio.lock().operations()}") {
            radio.lock().outputs() == mapOf(0 to "3 500") &&
                StandIn.store().table("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("settings").get("activationPulseLength").asInt == 500
        }
    }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
