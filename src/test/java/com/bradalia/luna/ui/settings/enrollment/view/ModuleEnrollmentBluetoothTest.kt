package com.bradalia.luna.ui.settings.enrollment.view

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity
import com.bradalia.luna.ui.settings.matter.settings.MatterSettingsActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks

/**
 * Smart module enrolment from lock settings: with the stand-in lock (a Z-Wave module in it) in range, the smart module
 * row opens module enrolment; the installation instructions, left with back, are offered again (read to their end, beside
 * "my module is installed"); the user says the module is installed and the lock reports it; from the module's
 * settings, enrol: managing entry codes by the app is saved to the lock's settings, the enrol step puts the lock into
 * enrolment mode over Bluetooth, and the user's Done (the module set up) closes it. Then Z-Wave settings: the chip
 * enabled (the lock's firmware, as the device sync read it, checked with the server), put into learn mode, included
 * in a controller's network (the test's hand on the stand-in lock stands in for the controller), and Done.
 * Then Matter settings (the lock in two Matter fabrics): the networks listed, one removed from the lock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ModuleEnrollmentBluetoothTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            data.getAsJsonObject("appFeatures").addProperty("supportsExternalModules", true)
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            lock.add("module", JsonParser.parseString("{\"type\": \"zwave\"}")) // a Z-Wave module in the lock
            lock.getAsJsonObject("capabilities").add("supportedModules", JsonParser.parseString("[\"zwave\"]"))
            lock.getAsJsonObject("capabilities").addProperty("zwave", true)
            lock.getAsJsonObject("capabilities").add("chipset", JsonParser.parseString("[\"ti\", \"matter\"]"))
            // Matter: the lock (an IO's serial: the generic flow) is in two Matter fabrics, whose vendors the server knows
            data.getAsJsonObject("appFeatures").addProperty("enableMatterSetup", true)
            lock.addProperty("SerialNumber", "LGI0000001")
            lock.getAsJsonObject("capabilities").add("matter", JsonParser.parseString("{\"supported\": true}"))
            lock.add("matterModule", JsonParser.parseString("""{"vendorId": 65521, "productId": 32769, "discriminator": 3840,
                "passcode": 20202021, "uniqueId": "LGI0000001-UID", "fabrics": [{"fabricIndex": 1, "vendorId": 24582},
                {"fabricIndex": 2, "vendorId": 65522}]}"""))
            data.add("matterVendors", JsonParser.parseString("""{"24582": {"vendorName": "Hearth", "vendorDisplayName": "Hearth Home"},
                "65522": {"vendorName": "Orchard", "vendorDisplayName": "Orchard Home"}}"""))
        }
    }

    @Test
    fun enrolmentPutsTheLockIntoEnrolmentMode() {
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
        val doors = house.findViewById<RecyclerView>(R.id.settings_recycler)!!
        var tile: View = Screens.waitFor("the lock tile") {
            (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                doors.scrollToPosition(position)
                Screens.step()
                doors.findViewHolderForAdapterPosition(position)?.itemView
                    ?.let { all(it) { v -> v is TextView && v.text.toString() == house.getString(R.string.label_lock_device) }.firstOrNull() }
            }
        }
        while (!tile.isClickable && tile.parent is View && tile.parent !is RecyclerView) tile = tile.parent as View
        Screens.tap(tile)
        val settings = Screens.next(LockSettingsActivity::class.java)

        // (A row tapped while lock settings has no connection reconnects: the user taps again.)
        var tapped = 0L
        Screens.waitFor("module enrolment to start") {
            if (radio.lock().isAuthorized && System.nanoTime() - tapped > 3_000_000_000L) {
                tapped = System.nanoTime(); Screens.tap(settings.findViewById<View>(R.id.yale_smart_module)!!)
            }
            Screens.started.any { it.component?.className == ModuleEnrollmentActivity::class.java.name }
        }
        val enrolment = Screens.next(ModuleEnrollmentActivity::class.java)
        fun tapShown(id: Int) = Screens.tap(Screens.waitFor("${enrolment.resources.getResourceEntryName(id)}: ${radio.lock().operations()}") {
            enrolment.findViewById<View>(id)?.takeIf { it.isShown }
        })
        // The installation instructions opened and left with back: the screen offers them again, and only them; read to
        // their end (the page's last link), they are offered again beside "my module is installed".
        tapShown(R.id.first_installation_instruction_btn)
        Screens.next(DeviceInstallationWebviewActivity::class.java).onBackPressed()
        Screens.waitFor("the instructions offered again") { enrolment.findViewById<View>(R.id.first_installation_instruction_btn)?.isShown == true }
        assertFalse(enrolment.findViewById<View>(R.id.my_module_is_installed_btn)!!.isShown)
        tapShown(R.id.first_installation_instruction_btn)
        val page = Screens.next(DeviceInstallationWebviewActivity::class.java).findViewById<WebView>(R.id.webview)!!
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://api-local.vendor.example/installation-complete.html"))
        // The lock's module: the user says it is installed; the lock reports it; its settings offer enrolment.
        tapShown(R.id.my_module_is_installed_btn)
        tapShown(R.id.enroll_btn)
        tapShown(R.id.manageEnrollmentYaleAccess)
        tapShown(R.id.continueEnroll)
        Screens.waitFor("the lock in enrolment mode: ${radio.lock().operations()}") { radio.lock().moduleMode() == 1 }
        tapShown(R.id.doneSendingCommand)
        Screens.waitFor("enrolment to close") { enrolment.isFinishing }
        assertTrue(StandIn.store().table("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("settings")
            .get("entryCodeManagementEnabled").asBoolean)

        // Z-Wave: the row's screen finds the chip off; Enable turns it on (the lock's firmware checked with the server),
        // Finish puts it into learn mode, where a controller (the test's hand) includes the lock securely; Done closes.
        Screens.waitFor("Z-Wave settings to start") {
            if (radio.lock().isAuthorized && System.nanoTime() - tapped > 3_000_000_000L) {
                tapped = System.nanoTime(); Screens.tap(settings.findViewById<View>(R.id.on_zwave_container_clicked)!!)
            }
            Screens.started.any { it.component?.className == ZWaveSettingsActivity::class.java.name }
        }
        val zwave = Screens.next(ZWaveSettingsActivity::class.java)
        val button = zwave.findViewById<View>(R.id.z_wave_positive_btn_layout)!!
        val label = zwave.findViewById<TextView>(R.id.z_wave_positive_button_text)!!
        fun tapButton(text: Int) {
            Screens.waitFor("\"${zwave.getString(text)}\": ${radio.lock().operations()}") {
                button.isShown && label.text == zwave.getString(text) && ShadowDialog.getLatestDialog()?.isShowing != true
            }
            Screens.tap(button)
        }
        // (A tap before the screen has read the chip's state does nothing: the user taps again.)
        Screens.waitFor("the chip enabled: ${radio.lock().operations()}") {
            if (label.text == zwave.getString(R.string.z_wave_enable) && System.nanoTime() - tapped > 3_000_000_000L) {
                tapped = System.nanoTime(); Screens.tap(button)
            }
            radio.lock().zwaveState() == 1
        }
        tapButton(R.string.z_wave_finish)
        Screens.waitFor("learn mode: ${radio.lock().operations()}") { radio.lock().includeInZWaveNetwork(true) }
        tapButton(R.string.done)
        Screens.waitFor("Z-Wave settings to close: ${radio.lock().operations()}") { zwave.isFinishing }
        assertEquals(1 or 2 or 8, radio.lock().zwaveState())

        // Matter (A.21): the lock is in fabrics, so the row manages them: its networks listed (the fabrics read over
        // Bluetooth, their vendors from the server); one opened and removed (the lock's fabric removed, the list read again).
        val matterRow = settings.findViewById<TextView>(R.id.set_up_matter)!!
        Screens.waitFor("the Matter row: ${radio.lock().operations()}") {
            if (matterRow.isShown && matterRow.isEnabled && System.nanoTime() - tapped > 3_000_000_000L) {
                tapped = System.nanoTime(); Screens.tap(matterRow)
            }
            Screens.started.any { it.component?.className == MatterSettingsActivity::class.java.name }
        }
        val matter = Screens.next(MatterSettingsActivity::class.java)
        Screens.tapText(matter, "Orchard Home")
        Screens.tapText(matter, matter.getString(R.string.smart_home_connect_network_reset_button))
        val confirm = matter.getString(R.string.general_lock_reset_dialog_continue)
        fun hasText(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == confirm } || n.children.any(::hasText)
        fun button(n: SemanticsNode): SemanticsNode? =
            n.children.firstNotNullOfOrNull(::button) ?: n.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && hasText(it) }
        Screens.waitFor("the removal's confirmation") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { all(it) { v -> v is ViewRootForTest }.firstOrNull() as ViewRootForTest? }
                ?.let { button(it.semanticsOwner.unmergedRootSemanticsNode) }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("the fabric removed: ${radio.lock().operations()}") { radio.lock().fabrics() == mapOf(1 to 24582) }
        Screens.waitFor("the networks read again: ${Screens.texts(matter)}") { "Hearth Home" in Screens.texts(matter) && "Orchard Home" !in Screens.texts(matter) }
    }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
