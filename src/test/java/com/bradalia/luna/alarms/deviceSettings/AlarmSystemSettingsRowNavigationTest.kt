package com.bradalia.luna.alarms.deviceSettings

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.shown
import com.bradalia.luna.ui.setup.NewHubSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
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

/**
 * A smoke detector added to Cy's hub hub-oak from the scanner's typed serial, as AlarmDeviceSetupJobTest adds a
 * sensor (placed, named, added, paired when the hub announces it), its test run at the end of its setup; a
 * key fob's serial typed in the scanner is handed back to the scanner's opener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class AlarmSystemSettingsRowNavigationTest {

    @Test
    fun aSmokeDetectorIsAddedAndTestedAndAKeyFobIsScanned() {
        // A smoke detector made but not set up, and its product.
        val store = StandIn.store()
        store.table("alarmStock").add("Z000000005", JsonParser.parseString("""{"type": "SmokeSenser"}"""))
        store.table("products").add("alarm-Z", JsonParser.parseString("""{"deviceType": "alarm", "serialPrefix": "Z",
            "resources": {"publicName": "Smoke detector", "mainImageUrls": {"productImage": "https://api-local.vendor.example/img/contact.png"}}}"""))
        store.data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)
        val keychain = SignIn.toKeychain("cy@example.com", "Hub-Key-19")
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)

        // The smoke detector's test at the end of its setup, with the hub in test mode.
        val smokeSetup = addAndPair(scanner, "Z000000005", "Hall smoke")
        step(smokeSetup, "the smoke detector installed", R.string.general_continue)
        step(smokeSetup, "the device test's introduction", R.string.frecit_btn_continue)
        val hub = store.get("alarms", "hub-oak")
        Screens.waitFor("the smoke test") { shown(smokeSetup).contains(smokeSetup.getString(R.string.device_test_page_smoke_detector_title)) }
        assertEquals(true, hub.getAsJsonObject("status").get("testModeEnabled").asBoolean)
        Screens.tapText(smokeSetup, smokeSetup.getString(R.string.lbl_continue))
        step(smokeSetup, "the smoke detector ready to use", R.string.string_7f140177)
        Screens.waitFor("the smoke detector's setup ended") { smokeSetup.isFinishing }
        assertEquals(true, device("Z000000005").getAsJsonObject("status").get("online").asBoolean)

        // A key fob: the scanner hands its serial back to the screen that opened it (the first commit's
        // scanners do so for a key fob), and no alarm setup starts.
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText("F000000004")
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        Screens.waitFor("the scanner closed") { scanner.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals("F000000004", shadowOf(scanner).resultIntent.getStringExtra(NewHubSetupActivity.SERIAL_NUMBER_KEY))
    }

    /** From the scanner: the serial typed, placed in the Kitchen, named, added to the hub, its battery tab out, paired. */
    private fun addAndPair(scanner: Activity, serial: String, name: String): Activity {
        if (scanner.findViewById<View>(R.id.serial_number_input)?.isShown != true) {
            Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        }
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText(serial)
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        val setup = Screens.next(NewHubSetupActivity::class.java)
        step(setup, "the device's introduction", R.string.general_continue)
        Screens.waitFor("the house's locations") { shown(setup).contains("Kitchen") }
        Screens.tapText(setup, "Kitchen")
        Screens.tapText(setup, setup.getString(R.string.general_continue))
        val field = Screens.waitFor("the name field") { Screens.draw(setup); nameField(setup) }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(name))
        Screens.tapText(setup, setup.getString(R.string.nameDeviceConfirmButton))
        step(setup, "the device added", R.string.alarm_alert_ios_ok)
        step(setup, "the battery tab step", R.string.button_t_continue)
        step(setup, "the device paired with the hub", R.string.device_connected_continue_button)
        return setup
    }

    private fun device(serial: String) = StandIn.store().get("alarms", "hub-oak").getAsJsonObject("devices").entrySet()
        .map { it.value.asJsonObject }.first { it.get("serialNumber").asString == serial }

    /** Waits for the button of that text (the step's screen) and taps it. */
    private fun step(activity: Activity, what: String, button: Int) {
        val text = activity.getString(button)
        Screens.waitFor(what) { shown(activity).contains(text) }
        Screens.tapText(activity, text)
    }

    private fun nameField(activity: Activity): SemanticsNode? {
        fun find(n: SemanticsNode): SemanticsNode? =
            n.takeIf { SemanticsActions.SetText in n.config } ?: n.children.firstNotNullOfOrNull(::find)
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())
        return roots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }
}
