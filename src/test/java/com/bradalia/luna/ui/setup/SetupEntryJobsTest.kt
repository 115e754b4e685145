package com.bradalia.luna.ui.setup

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.settings.MercurySetupActivity
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity
import com.bradalia.luna.ui.setup.barcode2.moduleCompatibleLocks.ModuleCompatibleLockActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepIntroActivity
import com.google.android.material.navigation.NavigationView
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
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.KeypadRadio

/**
 * From the keychain's drawer item "Setup",
 * the default setup host lists the server's device picker (GET /devicepicker); each device picked
 * starts the setup routing screen, which routes it to its own setup: a doorbell to the doorbell intro,
 * a keypad to the keypad flow, a lock (from the locks' picker) to the smart lock setup, a lock module to
 * the choice among the user's compatible locks, whose module enrollment then starts. A first-generation
 * keypad goes to the older keypad setup, which runs with her lock: the keypad found over Bluetooth
 * and associated (POST keypads), set up with the lock over Bluetooth, the lock's keypad settings, her code and
 * the house's emergency code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SetupEntryJobsTest {

    companion object {
        const val FIRST_KEYPAD = "K1G0000007"

        /** A first-generation keypad made, not registered; her lock has no keypad; the picker offers it. */
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.add("keypads", JsonParser.parseString("{}"))
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).remove("keypad")
            data.add("keypadStock", JsonParser.parseString("""{"$FIRST_KEYPAD": {"serialNumber": "$FIRST_KEYPAD",
                "macAddress": "AA:BB:CC:00:00:17", "firmware": "1.0.5", "handshakeKey": "303132333435363738393a3b3c3d3e3f"}}"""))
            data.getAsJsonObject("devicePicker").getAsJsonObject("start").getAsJsonArray("options").add(JsonParser.parseString(
                """{"text": "Keypad (first generation)", "universalDeviceID": "sPEa+4LW_KP_1", "deviceSetupType": "keypad"}"""))
            data.getAsJsonObject("products").add("sPEa+4LW_KP_1", JsonParser.parseString("""{"deviceType": "keypad",
                "serialPrefix": "K1", "capabilities": {"supportsPinCodes": true}, "resources": {"publicName": "Keypad"}}"""))
        }
    }

    @Test
    fun eachPickedDeviceIsRoutedToItsSetup() {
        val keypad = KeypadRadio.place(FIRST_KEYPAD)
        val lock = BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val keychain = SignIn.toKeychain()
        openDrawerItem(keychain, R.id.drawer_setup)
        val host = Screens.next(NewDeviceSetupActivity::class.java)

        // a doorbell: the doorbell setup's intro
        tapRow(host, "Video doorbell")
        assertEquals(221, Screens.next(ISSNewDeviceSetupActivity::class.java).intent.getIntExtra("ONBOARDINGTYPE", 0))
        awaitStarted(SetupStepIntroActivity::class.java)

        // a keypad: the keypad setup flow
        tapRow(host, "Keypad")
        assertEquals(238, Screens.next(ISSNewDeviceSetupActivity::class.java).intent.getIntExtra("ONBOARDINGTYPE", 0))
        awaitStarted(KeypadSetupActivity::class.java)

        // a lock, from the locks' own picker: capabilities and resources, then the smart lock setup
        tapRow(host, "Smart locks")
        tapRow(host, "Smart lock with Wi-Fi")
        assertEquals(230, Screens.next(ISSNewDeviceSetupActivity::class.java).intent.getIntExtra("ONBOARDINGTYPE", 0))
        awaitStarted(SmartLockSetupActivity::class.java)
        assertTrue(StandIn.server().requests().contains("GET /appdevices/resources?udID=DzabsZKI0_LK_15&withRegistrationSteps=true -> 200"))

        // a lock module: the user's compatible locks, the chosen lock's module enrollment
        tapRow(host, "Lock module")
        Screens.next(ISSNewDeviceSetupActivity::class.java)
        val module = Screens.next(ModuleCompatibleLockActivity::class.java)
        Screens.waitFor("the compatible lock") { Screens.texts(module).contains("Front Door") }
        Screens.tapText(module, "Front Door")
        Screens.tapText(module, module.getString(R.string.continue_cta))
        awaitStarted(ModuleEnrollmentActivity::class.java)

        // a first-generation keypad (setup opened again): its setup runs with her lock, and ends with "try" (the code tested)
        openDrawerItem(keychain, R.id.drawer_setup)
        tapRow(Screens.next(NewDeviceSetupActivity::class.java), "Keypad (first generation)")
        assertEquals(227, Screens.next(ISSNewDeviceSetupActivity::class.java).intent.getIntExtra("ONBOARDINGTYPE", 0))
        val mercury = Screens.next(MercurySetupActivity::class.java)
        Screens.tap(mercury.findViewById<View>(R.id.footer_right_button_text)!!)
        tapRow(mercury, "Front Door")
        Screens.waitFor("the keypad set up: ${Screens.texts(mercury)}") { Screens.texts(mercury).contains(mercury.getString(R.string.setup_complete)) }
        // "try": the house's emergency code is made (POST unverifiedusers) and written to the lock; then "done"
        val right = mercury.findViewById<TextView>(R.id.footer_right_button_text)!!
        Screens.tap(mercury.findViewById<View>(R.id.footer_center_button_text)!!)
        Screens.waitFor("the test-code screen") { right.text.toString() == mercury.getString(R.string.test_code_done) }
        Screens.tap(right)
        Screens.waitFor("the keypad setup closed") { mercury.isFinishing }
        val emergency = StandIn.store().table("unverifiedUsers").entrySet().single { it.value.asJsonObject.get("firstName").asString == "Emergency" }.value.asJsonObject
        assertTrue(lock.lock().operations().contains("KeyCode_Commit ${emergency.get("slot").asInt}"))
        assertEquals(listOf("HELLO", "CONFIRM", "LOCK_UUID", "LOCK_KEY", "KEYPAD_KEY", "HANGUP"), keypad.keypad().operations().take(6))
        assertEquals(BluetoothLocks.FRONT_DOOR, keypad.keypad().lockId())
        val stored = StandIn.store().table("keypads").entrySet().single().value.asJsonObject
        assertEquals(FIRST_KEYPAD to BluetoothLocks.FRONT_DOOR, stored.get("serialNumber").asString to stored.get("lockID").asString)
        assertTrue(lock.lock().operations().containsAll(listOf("SetParameter ENABLE_KEY_UNLOCK=1", "SetParameter ENABLE_KEY_BACKLIGHT=1")))
    }

    private fun awaitStarted(type: Class<out Activity>) = Screens.waitFor("${type.simpleName} to start") {
        Screens.started.firstOrNull { it.component?.className == type.name }
    }

    private fun openDrawerItem(activity: Activity, id: Int) {
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view)!!
        Screens.step()
        drawer.menu.performIdentifierAction(id, 0)
        Screens.step()
    }

    /** Taps the list row that shows [text], once the screen shows it. */
    private fun tapRow(activity: Activity, text: String) {
        val row = Screens.waitFor("the row \"$text\"") {
            findText(activity.window.decorView, text)
        }
        var clickable: View = row
        while (!clickable.hasOnClickListeners() && clickable.parent is View) clickable = clickable.parent as View
        Screens.tap(clickable)
    }

    private fun findText(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
