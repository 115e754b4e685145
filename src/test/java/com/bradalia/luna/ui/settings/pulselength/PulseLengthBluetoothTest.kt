package com.bradalia.luna.ui.settings.pulselength

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.keypad.pandora.PandoraSettingsActivity
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.proto.keypad.KeypadConstants
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.KeypadRadio

/**
 * Pulse length of a relay model (a serial of the SAHARA kind): with the stand-in lock in range, lock settings' pulse
 * length row shows the lock's setting (1000 ms); Reset saves the default (500 ms) to the lock's settings and writes it
 * to the lock's relay output over Bluetooth. Then its keypad's settings (the stand-in keypad in range): adaptive
 * brightness turned on is set on the keypad over Bluetooth and kept by the server; the drawer's pending updates open the
 * keypad's firmware screen; its settings' reset resets the keypad and removes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PulseLengthBluetoothTest {

    companion object {
        const val KEYPAD = "K1G0000041"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            val lock = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            lock.addProperty("SerialNumber", "SY0000001")
            lock.add("settings", JsonParser.parseString("{\"activationPulseLength\": 1000}"))
            lock.getAsJsonObject("capabilities").add("hostHardwareLockInfo", JsonParser.parseString("{\"numberOfRelays\": 1}"))
            // Its keypad (the newer settings) is a stand-in keypad, its serial as keypads name themselves on the air.
            data.getAsJsonObject("appFeatures").addProperty("pandoraSettingEnabled", true)
            // Newer keypad firmware on the server.
            data.add("keypadFirmware", JsonParser.parseString("""{"version": "1.0.6"}"""))
            data.getAsJsonObject("keypads").getAsJsonObject("KP-front").apply {
                addProperty("serialNumber", KEYPAD); getAsJsonObject("capabilities").addProperty("settingsVersion", "keypad_setup_v2")
            }
            lock.getAsJsonObject("keypad").addProperty("serialNumber", KEYPAD)
            data.add("keypadStock", JsonParser.parseString("""{"$KEYPAD": {"serialNumber": "$KEYPAD",
                "macAddress": "AA:BB:CC:00:00:41", "firmware": "1.0.5", "handshakeKey": "404142434445464748494a4b4c4d4e4f"}}"""))
            data.getAsJsonObject("products").add("K1-keypad", JsonParser.parseString("""{"deviceType": "keypad", "serialPrefix": "K1",
                "setupResources": {"deviceType": "keypad", "deviceVersion": "3", "projectName": "Keypad", "appDevices": {"webUrls": {}, "mainImageUrls": {}, "backgroundImage": ""}}}"""))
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
        tapTile(house, house.getString(R.string.label_padlock_device))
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
        pulse.finish()
        settings.finish()

        // Keypad settings: the keypad tile ▸ its settings ▸ adaptive brightness on: set on the keypad over
        // Bluetooth, then kept by the server.
        val keypadRadio = KeypadRadio.place(KEYPAD)
        // Frames only as the clock passes them: Robolectric's choreographer otherwise moves the clock on for each frame
        // asked for, and the keypad screen's spinner (an endless animation) would run it through the 30 s connection
        // timeout within one step.
        ShadowChoreographer.setPaused(true)
        val label = house.getString(R.string.label_keypad_device)
        // (back on the house, the user opens its Settings tab again)
        Screens.tap(tabs.findViewById<View>(tabs.menu.getItem(0).itemId)!!)
        Screens.tap(tabs.findViewById<View>((0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == settingsTab }.itemId)!!)
        tapTile(house, label)
        var keypad = Screens.next(PandoraSettingsActivity::class.java)
        val brightness = Screens.waitFor("the keypad's switches") {
            Screens.draw(keypad)
            roots(keypad.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .firstOrNull { SemanticsProperties.ToggleableState in it.config && SemanticsProperties.Disabled !in it.config }
        }
        // (the user taps once the screen's own connection to the keypad, made on opening, is over: the screen and the
        // switch share the keypad's one connection callback, so two connections opened at once leave one unanswered)
        Screens.waitFor("the screen's own connection to the keypad") {
            "CONFIRM" in keypadRadio.keypad().operations() && AugustBluetoothManager.getInstance2().state.name == "Idle_BluetoothEnabled"
        }
        brightness.config[SemanticsActions.OnClick].action!!.invoke()
        // (each poll lets real time pass too, so that the app's 30 s connection timeout on the test clock is not reached
        // before a slowed-down machine's Bluetooth stack has connected the keypad)
        Screens.waitFor("adaptive brightness on the keypad and the server: ${keypadRadio.keypad().operations()}", 120_000) {
            Thread.sleep(100)
            keypadRadio.keypad().params()[KeypadConstants.AkParam.AK_ALS_ENABLE.ordinal] == 1 &&
                StandIn.store().get("keypads", "KP-front").getAsJsonObject("settings")?.get("enableNightMode")?.asBoolean == true
        }
        keypad.finish()

        // The drawer's "Pending updates" (the keypad's newer firmware on the server) ▸ the offer's update: the
        // keypad's firmware screen opens for it.
        val drawer = house.findViewById<NavigationView>(R.id.nav_view)!!
        Screens.waitFor("the drawer's pending updates") { drawer.menu.findItem(R.id.pending_updates)?.isVisible == true }
        drawer.menu.performIdentifierAction(R.id.pending_updates, 0)
        val offer = Screens.waitFor("the keypad's update offer") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing && it.titleView.text == house.getString(R.string.new_status) }
        }
        Screens.tap(offer.getActionButton(DialogAction.POSITIVE))
        val firmware = Screens.next(KeypadFirmwareUpdateActivity::class.java)
        Screens.waitFor("the firmware screen's update button") { firmware.findViewById<View>(R.id.footer_right_button)?.takeIf { it.isShown } }
        firmware.finish()

        // The keypad's settings ▸ reset keypad ▸ continue, confirmed: the keypad is reset over Bluetooth, the
        // lock's entry codes cleared and the keypad removed from the server: done.
        // (the connections so far, the brightness switch's included: the screen's own one comes after them)
        val confirmed = keypadRadio.keypad().operations().count { it == "CONFIRM" }
        tapTile(house, label)
        keypad = Screens.next(PandoraSettingsActivity::class.java)
        Screens.waitFor("the screen's own connection to the keypad again") {
            Screens.draw(keypad)
            AugustBluetoothManager.getInstance2().state.name == "Idle_BluetoothEnabled" && keypadRadio.keypad().operations().count { it == "CONFIRM" } > confirmed
        }
        val resetLabel = keypad.getString(0x7f140cde)
        Screens.tapText(keypad, resetLabel)
        Screens.tapText(keypad, keypad.getString(R.string.continue_button_label))
        // (the confirmation is a dialog: its own window)
        val confirm = Screens.waitFor("the reset confirmation") {
            windowRoots().filter { it !== keypad.window.decorView }.flatMap { roots(it) }.flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .firstOrNull { n ->
                    n.config.getOrNull(SemanticsActions.OnClick) != null && nodes(n).any { c ->
                        c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == keypad.getString(R.string.continue_button_label) }
                    }
                }
        }
        confirm.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.waitFor("the keypad reset and removed: ${keypadRadio.keypad().operations()}", 120_000) {
            Thread.sleep(100)
            Screens.texts(keypad).contains(keypad.getString(R.string.pandora_reset_success_message))
        }
        assertEquals(null, StandIn.store().get("keypads", "KP-front"))
        assertTrue(keypadRadio.keypad().operations().contains("PARAM 1") && !keypadRadio.keypad().isSetUp)
    }

    /**
     * Taps the Settings tab's tile showing [label]. (The tab's fragment is a new one after each house sync: the tile is
     * looked up in the list of the fragment shown, the same one as at the step before, and tapped in the same step as
     * it is found, while that fragment is still added and the tile in the window, so that no sync replaces it in between.)
     */
    private fun tapTile(house: HouseActivity, label: String) {
        var shown: Fragment? = null
        Screens.waitFor("the tile \"$label\"") {
            val list = all(house.window.decorView) { it.id == R.id.settings_recycler && it.isAttachedToWindow }.firstOrNull() as RecyclerView?
            val fragment = list?.let { runCatching { FragmentManager.findFragment<Fragment>(it) }.getOrNull() }?.takeIf { it.isAdded && it.isResumed }
            val settled = fragment != null && fragment === shown && !list.hasPendingAdapterUpdates()
            shown = fragment
            if (!settled) return@waitFor null
            var tile: View = (0 until (list!!.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                list.scrollToPosition(position)
                Screens.step()
                list.findViewHolderForAdapterPosition(position)?.itemView?.let { all(it) { v -> v is TextView && v.text.toString() == label }.firstOrNull() }
            } ?: return@waitFor null
            while (!tile.isClickable && tile.parent is View && tile.parent !is RecyclerView) tile = tile.parent as View
            (fragment!!.isAdded && fragment.isResumed && tile.isAttachedToWindow && fragment.view?.isAttachedToWindow == true) && tile.performClick()
        }
        Screens.step()
    }

    /** The root views of every window shown (dialogs included). */
    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())
}
