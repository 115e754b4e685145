/*
 * Signs in, opens device setup from the drawer, picks the smart lock with Wi-Fi and continues in
 * SmartLockSetupActivity until the flow lands in RemoteFactoryResetActivity with the placed lock.
 * data() runs once before the test and adds a feature flag and a lock record to the data
 * BluetoothLocks serves. The test types the record's serial, goes on to the request screen, then
 * checks the request recorded in the StandIn store and waits for the pending title. tapText
 * searches the visible view tree for matching text and taps the nearest clickable view.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view.RemoteFactoryResetActivity
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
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

/**
 * The only lock in range belongs to someone else; the
 * lock setup hands over to the remote factory reset, where the user confirms the lock's serial and
 * asks its owner to release it (POST devices/resetrequest); the request is then shown pending.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RemoteFactoryResetJobTest {

    companion object {
        /**
         * The same id is the record's key, its LockID and the value expected as the request's
         * first lockIDs entry.
         */
        const val BOS_LOCK = "B0B0C0C0D0D0E0E0F0F0A0A0B1B1C1C1"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("remoteFactoryResetForLocks", true)
            // The lock sits in house h-oak, and u-bo is the one user listed on it.
            data.getAsJsonObject("locks").add(BOS_LOCK, JsonParser.parseString("""{"LockID": "$BOS_LOCK", "LockName": "Side Gate",
                "HouseID": "h-oak", "HouseName": "Oak Lane", "SerialNumber": "L0000077", "Type": 15, "macAddress": "AA:BB:CC:00:00:77",
                "currentFirmwareVersion": "2.0.0", "battery": 0.9, "pubsubChannel": "ch-$BOS_LOCK",
                "users": {"u-bo": {"UserType": "superuser", "FirstName": "Bo", "LastName": "Park"}},
                "OfflineKeys": {"created": [], "loaded": [{"UserID": "u-bo", "slot": 1, "key": "303132333435363738393a3b3c3d3e3f"}], "deleted": []}}"""))
        }
    }

    @Test
    fun theOwnerIsAskedToReleaseTheLock() {
        // The lock is placed in range before setup starts, so the setup flow can find it.
        BluetoothLocks.place(BOS_LOCK)
        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val host = Screens.next(NewDeviceSetupActivity::class.java)
        tapText(host, "Smart locks")
        tapText(host, "Smart lock with Wi-Fi")
        Screens.next(ISSNewDeviceSetupActivity::class.java)
        val setup = Screens.next(SmartLockSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the continue button") { setup.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown } })

        // This screen is given up to 60 seconds to open, against the shorter wait used for the
        // other screens.
        val reset = Screens.next(RemoteFactoryResetActivity::class.java, 60_000)
        // The typed serial must equal the record's SerialNumber, because the request's
        // serialNumber is asserted against it later.
        Screens.waitFor("the serial field") { reset.findViewById<EditText>(R.id.serial_number_edit_text)?.takeIf { it.isShown } }.setText("L0000077")
        // the serial (8 characters) is within the field's 10: continue can be tapped
        assertTrue(reset.findViewById<View>(R.id.continue_and_verify)!!.isEnabled)
        Screens.tap(reset.findViewById<View>(R.id.continue_and_verify)!!)
        Screens.tap(Screens.waitFor("the request screen") { reset.findViewById<View>(R.id.continue_button)?.takeIf { it.isShown } })

        // firstOrNull yields null while resetRequests is empty, so the first request recorded is
        // the one read.
        val request = Screens.waitFor("the request on the stand-in") { StandIn.store().table("resetRequests").entrySet().firstOrNull() }
            .value.asJsonObject
        assertEquals("L0000077", request.get("serialNumber").asString)
        assertEquals(BOS_LOCK, request.getAsJsonArray("lockIDs")[0].asString)
        val pending = reset.getString(R.string.reset_status_toolbar_title_pending)
        Screens.waitFor("the pending status: ${Screens.texts(reset)}") { Screens.texts(reset).contains(pending) }
    }

    /** Taps the clickable view (or its nearest clickable ancestor) of a visible text. */
    private fun tapText(activity: Activity, text: String) {
        // Depth-first in child order: a hidden view ends the search in its subtree, and the first
        // TextView whose text equals the target wins.
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view = Screens.waitFor("\"$text\"") { find(activity.window.decorView) }
        // The climb stops at the first view with click listeners, or at the root when the parent
        // is no longer a View.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        Screens.tap(view)
    }
}
