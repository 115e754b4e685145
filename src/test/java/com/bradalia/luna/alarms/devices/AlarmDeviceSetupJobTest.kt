package com.bradalia.luna.alarms.devices

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmJobTest.Companion.shown
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.ota.AlarmOtaUpdateActivity
import com.bradalia.luna.ui.setup.NewHubSetupActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna

/**
 * Setting up a contact sensor (stand-in stock serial O000000002 of data.json) on Cy's hub hub-oak: the
 * scanner's typed serial starts the alarm device setup; the hub has two areas, so the sensor's area is chosen
 * (Garage); the sensor is placed in the Kitchen, named, added to
 * the hub; with its battery tab out the app waits on the pairing screen until the hub announces it
 * (PubNub "NEW_DEVICE"); the device test is skipped; at the end the hub's firmware update is offered and
 * installed (the hub announces the devices updated and the end on PubNub). Then a keypad is set up the same
 * way, and Cy's PIN code for the hub is saved during its setup; then a panic button, which keeps both areas.
 * Cy's house has no photo. The contact sensor's serial typed again leads to the "already set up" screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class AlarmDeviceSetupJobTest {

    @Test
    fun aContactSensorIsAddedToTheHubAndPairs() {
        StandIn.store().data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)
        // The hub has a firmware update for itself and its siren.
        StandIn.store().get("alarms", "hub-oak").add("firmware", JsonParser.parseString(
            """{"updateAvailable": true, "version": "1.3.0", "devices": [
              {"deviceID": "hub-oak", "deviceType": "AlarmHub", "deviceName": "Hub", "deviceLocation": "Hallway"},
              {"deviceID": "dev-siren", "deviceType": "InternalSiren", "deviceName": "Hall siren", "deviceLocation": "Hallway"}]}"""))
        // ... and a second area, "Garage": a single-area sensor then asks for its area.
        val areas = StandIn.store().get("alarms", "hub-oak").getAsJsonObject("areas")
        areas.add("area-garage", areas.getAsJsonObject("area-home").deepCopy().apply {
            addProperty("name", "Garage"); addProperty("hubFirmwareAreaID", "AREA_2")
        })
        // A button made but not set up, and its product: on the hub of two areas it keeps both.
        StandIn.store().table("alarmStock").add("N000000006", JsonParser.parseString("""{"type": "Button"}"""))
        StandIn.store().table("products").add("alarm-N", JsonParser.parseString("""{"deviceType": "alarm", "serialPrefix": "N",
            "resources": {"publicName": "Button", "mainImageUrls": {"productImage": "https://api-local.vendor.example/img/contact.png"}}}"""))
        // Cy's house has no photo: the setup reads the house as the server answers it then.
        StandIn.store().get("houses", "h-oak").remove("imageInfo")
        val keychain = SignIn.toKeychain("cy@example.com", "Hub-Key-19")
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)

        val setup = addAndPair(scanner, "O000000002", "Side door", area = "Garage")
        step(setup, "the sensor installed", R.string.general_continue)
        step(setup, "the device test's introduction", R.string.frecit_btn_skip)
        // The end screen offers the update only once the hub's firmware answer is in: a user waits for it.
        val settings = ViewModelProvider(setup as ComponentActivity, AlarmDeviceSettingsViewModelFactory())[AlarmDeviceSettingsViewModel::class.java]
        Screens.waitFor("the hub's firmware checked") { settings.getFirmwareUpdateFlow().value is OperationResult.Success }
        step(setup, "the sensor ready to use", R.string.string_7f140177)

        // The update offered at the end of the setup is installed; the hub announces each device updated.
        val ota = Screens.next(AlarmOtaUpdateActivity::class.java)
        Screens.waitFor("the setup ended") { setup.isFinishing }
        step(ota, "the update offered", R.string.install_update)
        step(ota, "the update installed", R.string.pierlock_union_continue_button_text)
        Screens.waitFor("the update screen closed") { ota.isFinishing }
        val hub = StandIn.store().get("alarms", "hub-oak")
        assertEquals("1.3.0", hub.getAsJsonObject("status").get("hubFirmwareVersion").asString)
        val sensor = device("O000000002")
        assertEquals("Side door", sensor.get("name").asString)
        assertEquals("loc-kitchen", sensor.get("location").asString)
        assertEquals("area-garage", sensor.getAsJsonArray("areaIDs").single().asString)
        assertEquals(true, sensor.getAsJsonObject("status").get("online").asBoolean)

        // A keypad: once paired, Cy's own PIN code for the hub is saved.
        val keypadSetup = addAndPair(scanner, "P000000003", "Hall keypad")
        Screens.waitFor("the PIN code step") { shown(keypadSetup).contains(keypadSetup.getString(R.string.enter_pin_code_below)) }
        nameField(keypadSetup)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("4821"))
        Screens.tapText(keypadSetup, keypadSetup.getString(R.string.manage_pin_code_save_code))
        step(keypadSetup, "the code saved", R.string.dbm_setup_keypad_saved_modal_next_button)
        step(keypadSetup, "the keypad installed", R.string.general_continue)
        step(keypadSetup, "the device test's introduction", R.string.frecit_btn_skip)
        step(keypadSetup, "the keypad ready to use", R.string.string_7f140177)
        Screens.waitFor("the keypad's setup ended") { keypadSetup.isFinishing }
        val code = hub.getAsJsonObject("credentials").entrySet().single().value.asJsonObject
        assertEquals("u-cy", code.get("userID").asString)
        assertEquals("4821", code.getAsJsonArray("credentials")[0].asJsonObject.get("pin").asString)
        assertEquals(true, device("P000000003").getAsJsonObject("status").get("online").asBoolean)
        Screens.waitFor("the hub out of test mode") { !hub.getAsJsonObject("status").get("testModeEnabled").asBoolean }

        // A panic button: the hub has two areas, so the button is added to both, with no area to choose.
        val buttonSetup = addAndPair(scanner, "N000000006", "Bed button", buttonType = R.string.DeviceHub_Btn_Panic_Title)
        step(buttonSetup, "the button installed", R.string.general_continue)
        step(buttonSetup, "the device test's introduction", R.string.frecit_btn_skip)
        step(buttonSetup, "the button ready to use", R.string.string_7f140177)
        Screens.waitFor("the button's setup ended") { buttonSetup.isFinishing }
        assertEquals(setOf("area-home", "area-garage"), device("N000000006").getAsJsonArray("areaIDs").map { it.asString }.toSet())

        // The contact sensor's serial again: it is set up already, on Cy's own hub.
        if (scanner.findViewById<View>(R.id.serial_number_input)?.isShown != true) {
            Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        }
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText("O000000002")
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        val again = Screens.next(NewHubSetupActivity::class.java)
        step(again, "the device already set up", R.string.strAL_ViewDevice)
        Screens.waitFor("the setup ended") { again.isFinishing }
    }

    /**
     * From the scanner: the serial typed, the device placed in the Kitchen, named, added to the hub, its battery
     * tab out, paired (the hub announces it): the "device connected" screen's Continue tapped.
     */
    private fun addAndPair(scanner: Activity, serial: String, name: String, area: String? = null, buttonType: Int? = null): Activity {
        if (scanner.findViewById<View>(R.id.serial_number_input)?.isShown != true) {
            Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        }
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText(serial)
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        val setup = Screens.next(NewHubSetupActivity::class.java)
        step(setup, "the device's introduction", R.string.general_continue)
        if (buttonType != null) step(setup, "the button's configurations", buttonType)
        if (area != null) {
            Screens.waitFor("the hub's areas") { shown(setup).contains(area) }
            Screens.tapText(setup, area)
            Screens.tapText(setup, setup.getString(R.string.generic_primary_action_nav_button_continue))
        }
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
