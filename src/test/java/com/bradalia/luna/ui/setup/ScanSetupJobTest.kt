package com.bradalia.luna.ui.setup

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.NewHubSetupActivity
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.navigation.NavigationView
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.DevicePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
 * With the scanner setup on (server feature
 * isEagleEnabled), "Setup" opens the barcode scanner; "can't scan" leads to typing the serial, or (skip) to the
 * device picker, whose pick the scanner routes. An alarm
 * sensor's serial starts the alarm device setup. A serial
 * the server does not know ends the routing screen with its capabilities failure (GET devices/capabilities
 * 404), which the scanner shows as the scan result screen's invalid-serial state; "scan again" returns to
 * the scanner; a known lock serial is shown as found
 * (GET appdevices/resources) and its setup is routed to the smart lock setup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScanSetupJobTest {

    @Test
    fun aTypedSerialIsCheckedThenRoutedToItsSetup() {
        StandIn.store().data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)
        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)

        // no code to scan or type: the device picker; the picked doorbell is routed from the scanner
        Screens.tap(Screens.waitFor("the scanner") { shown(scanner, R.id.cannot_scan_barcode_link) })
        Screens.tap(Screens.waitFor("skip") { shown(scanner, R.id.generic_negative_btn) })
        val picker = Screens.next(DevicePickerActivity::class.java)
        Screens.tap(Screens.waitFor("the row \"Video doorbell\"") { clickableText(picker.window.decorView, "Video doorbell") })
        val doorbell = Screens.waitFor("the doorbell's routing") {
            Screens.started.firstOrNull { it.component?.className == ISSNewDeviceSetupActivity::class.java.name }
        }
        assertEquals(221, doorbell.getIntExtra("ONBOARDINGTYPE", 0))
        Screens.started.remove(doorbell)

        // an alarm sensor's serial (alarm devices on): the alarm device setup
        typeSerial(scanner, "O000000001")
        Screens.waitFor("the alarm device setup") {
            Screens.started.firstOrNull { it.component?.className == NewHubSetupActivity::class.java.name }
        }

        // a lock serial the server has no product for: the routing screen's capabilities lookup fails
        typeSerial(scanner, "Q000000001")
        val failed = Screens.next(ISSNewDeviceSetupActivity::class.java)
        Screens.waitFor("the routing screen to finish") { failed.isFinishing }
        shadowOf(scanner).receiveResult(failed.intent, shadowOf(failed).resultCode, shadowOf(failed).resultIntent)
        val invalid = scanner.getString(R.string.qr_scan_invalid_serial_number_body)
        Screens.waitFor("the invalid serial state") { shown(scanner, R.id.qr_setup_scanned_device_body)?.text == invalid }

        Screens.tap(scanner.findViewById<View>(R.id.barcode_code_intro_positive)!!)
        typeSerial(scanner, "LFI0000042")
        Screens.waitFor("the found device") { shown(scanner, R.id.qr_setup_scanned_device_body)?.text?.contains("LFI0000042") }

        val routing = Screens.next(ISSNewDeviceSetupActivity::class.java)
        Screens.waitFor("the smart lock setup") {
            Screens.started.firstOrNull { it.component?.className == SmartLockSetupActivity::class.java.name }
        }
        val asked = StandIn.store().received("GET", "devices/capabilities").mapNotNull { it.query["serialNumber"] }
        assertTrue(asked.containsAll(listOf("Q000000001", "LFI0000042")))

        // a scan whose serial goes back to its caller (an accessory for a lock): back from typing the serial is the scanner again
        keychain.startActivity(BarcodeScannerActivityV2.createIntent(keychain, null, false, BarcodeScannerActivityV2.ScanOrigin.LOCK_SETTINGS))
        val accessory = Screens.next(BarcodeScannerActivityV2::class.java)
        Screens.tap(Screens.waitFor("the accessory's scanner") { shown(accessory, R.id.cannot_scan_barcode_link) })
        Screens.waitFor("the serial field") { shown(accessory, R.id.serial_number_input) }
        @Suppress("DEPRECATION") accessory.onBackPressed()
        Screens.waitFor("the scanner again", 10_000) { shown(accessory, R.id.cannot_scan_barcode_link)?.takeIf { !accessory.isFinishing } }
        assertFalse(accessory.isFinishing)
        println("routed: " + routing.javaClass.simpleName)
    }

    /** From the scanner: "can't scan", then the serial typed and continued. */
    private fun typeSerial(scanner: Activity, serial: String) {
        if (shown(scanner, R.id.serial_number_input) == null) {
            Screens.tap(Screens.waitFor("the scanner") { shown(scanner, R.id.cannot_scan_barcode_link) })
        }
        val input = Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }
        input.setText(serial)
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
    }

    private fun clickableText(v: View, text: String): View? {
        if (!v.isShown) return null
        if (v is TextView && v.text.toString() == text) {
            var c: View = v
            while (!c.hasOnClickListeners() && c.parent is View) c = c.parent as View
            return c
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) clickableText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun shown(activity: Activity, id: Int): TextView? =
        activity.findViewById<TextView>(id)?.takeIf { it.isShown }
}
