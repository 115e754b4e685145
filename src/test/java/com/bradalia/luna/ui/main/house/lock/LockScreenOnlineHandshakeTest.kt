package com.bradalia.luna.ui.main.house.lock

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertTrue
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
import standin.devices.StandInLock

/**
 * The lock screen over Bluetooth without an offline key of the user's own on the lock (hers is still
 * waiting to be loaded): the app makes the handshake online (PUT locks/initiatecomm, the lock's answer
 * to PUT locks/getlockrands), then a tap on the circle unlocks the lock and the screen shows it unlocked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LockScreenOnlineHandshakeTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            val keys = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("OfflineKeys")
            val loaded = keys.getAsJsonArray("loaded")
            val anns = loaded.filter { it.asJsonObject["UserID"].asString == "u-ann" }
            anns.forEach { loaded.remove(it) }
            keys.add("created", JsonArray().apply { anns.forEach { add(it) } })
        }
    }

    @Test
    fun theLockIsUnlockedAfterAnOnlineHandshake() {
        val radio = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keychain = SignIn.toKeychain()
        BluetoothLocks.awaitSeen(radio)
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val status = { house.findViewById<TextView>(R.id.lock_status_textview)!!.text.toString() }
        val circle = { house.findViewById<View>(R.id.lock_button)!! }

        Screens.waitFor("the lock connected, showing it locked: ${status()}") { radio.lock().isAuthorized && circle().isEnabled && status().endsWith("| Locked") }
        val lockId = BluetoothLocks.FRONT_DOOR
        assertTrue(StandIn.store().received("PUT", "locks/initiatecomm/$lockId").isNotEmpty())
        assertTrue(StandIn.store().received("PUT", "locks/getlockrands/$lockId").isNotEmpty())
        Screens.tap(circle())
        Screens.waitFor("the lock unlocked: ${radio.lock().operations()}") { radio.lock().lockState() == StandInLock.UNLOCKED }
        Screens.waitFor("the screen showing the lock unlocked: ${status()}") { circle().isEnabled && status().endsWith("| Unlocked") }
    }
}
