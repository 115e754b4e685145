package com.bradalia.luna.ui.settings.lock

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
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
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * The lock settings rows that read and write the lock over Bluetooth: with the stand-in lock in range,
 * lock settings opened from the house's Settings tab (the house's lock page hands the connection on);
 * the sounds switch shows the lock's setting and turning it off turns the lock's sound off; the auto-lock
 * row's screen reads the lock's auto-lock timing, and turning auto-lock on and saving sets it on the lock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LockSettingsBluetoothTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            // A lock with a speaker and timed auto-lock.
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("capabilities")
                .apply { addProperty("hasSpeaker", true); add("autoLock", JsonParser.parseString("[\"timed\", \"instant\"]")) }
        }
    }

    @Test
    fun soundsAndAutoLockAreChangedOnTheLock() {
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

        // Sounds: the switch shows the lock's setting (on), and turning it off turns the lock's sound off.
        val sounds = settings.findViewById<Switch>(R.id.sounds_switch)!!
        Screens.waitFor("the lock's sound setting on the screen") { radio.lock().isAuthorized && sounds.isShown && sounds.isChecked }
        Screens.tap(sounds)
        Screens.waitFor("the lock's sound off: ${radio.lock().operations()}") { radio.lock().parameter("AUDIO_ENABLED") == 0 }

        // Auto-lock: its screen reads the lock's timing (off); turned on (90 s) and saved, the lock relocks after 90 s.
        Screens.tap(settings.findViewById<View>(R.id.autolock_container)!!)
        val autoLock = Screens.next(AutoLockSettingsActivity::class.java)
        val enabled = autoLock.findViewById<Switch>(R.id.autolock_enabled_switch)!!
        Screens.waitFor("the lock's auto-lock timing read") { enabled.isEnabled && !enabled.isChecked && ShadowDialog.getLatestDialog()?.isShowing != true }
        Screens.tap(enabled)
        Screens.tap(autoLock.findViewById<View>(R.id.autolock_save_button)!!)
        Screens.waitFor("the lock's auto-lock set: ${radio.lock().operations()}") { radio.lock().parameter("RELOCK_SEC") == (90 or (90 shl 16)) }
    }

    /** Taps the tile [label] of the door [door] on the house's Settings tab. */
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
