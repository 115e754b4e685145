package com.bradalia.luna.ui.main.house.lock

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.StandInLock

/**
 * The lock screen over Bluetooth with the user's offline key: signed in next to the lock (the stand-in,
 * in range), the house opened, the lock is connected; a tap on the circle unlocks it, another locks it,
 * and the screen shows each new state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LockScreenBluetoothTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData {}
    }

    @Test
    fun theLockIsUnlockedAndLockedFromTheLockScreen() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val status = { house.findViewById<TextView>(R.id.lock_status_textview)?.text?.toString().orEmpty() }
        val circle = { house.findViewById<View>(R.id.lock_button)!! }

        // (the lock page may not be laid out yet)
        Screens.waitFor("the lock connected, showing it locked") { radio.lock().isAuthorized && status().endsWith("| Locked") && circle().isEnabled }
        Screens.tap(circle())
        Screens.waitFor("the lock unlocked: ${radio.lock().operations()}") { radio.lock().lockState() == StandInLock.UNLOCKED }
        Screens.waitFor("the screen showing the lock unlocked: ${status()}") { circle().isEnabled && status().endsWith("| Unlocked") }
        Screens.tap(circle())
        Screens.waitFor("the lock locked: ${radio.lock().operations()}") { radio.lock().lockState() == StandInLock.LOCKED }
        Screens.waitFor("the screen showing the lock locked: ${status()}") { circle().isEnabled && status().endsWith("| Locked") }
        assertEquals(listOf("Unlock", "Lock"), radio.lock().operations().filter { it == "Unlock" || it == "Lock" })
    }
}
