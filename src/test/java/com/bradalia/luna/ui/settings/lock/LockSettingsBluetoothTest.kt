package com.bradalia.luna.ui.settings.lock

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.LockSettingsActivity
import com.bradalia.luna.ui.settings.MasterCodeSettingActivity
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity
import com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity
import com.bradalia.luna.ui.setup.lock.handing.model.HandingResult
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModel
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModel.LockHandingState
import com.bradalia.luna.utils.viewmodel.OperationResult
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import standin.Screens
import standin.SignIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.StandInLock

/**
 * The lock settings rows that read and write the lock over Bluetooth: with the stand-in lock in range,
 * lock settings opened from the house's Settings tab (the house's lock page hands the connection on);
 * the sounds switch shows the lock's setting and turning it off turns the lock's sound off; so does the Shabbat mode
 * switch (turned off); blocking entry codes in secure mode and the legacy key tag, turned on, are on on the lock; the
 * unlatch time row shows the lock's time, and a time chosen is set on the lock and shown; the auto-lock
 * row's screen reads the lock's auto-lock timing, and turning auto-lock on and saving sets it on the lock;
 * calibration (with DoorSense) runs its steps as the user moves the bolt and the door, and leaves the
 * measured bolt travel and the door calibration on the lock, its auto-lock timing as it was; the DoorSense row then
 * reads on, and its dialog (DoorSense set up) opens the calibration again; the low-battery
 * unlock row's screen reads the lock's setting and turning it on turns it on on the lock; so does the Unity
 * device settings' inside light switch (turned off); their security settings show the wrong-code limit (the lock has
 * no shutdown timer); the Unity keypad settings show the lock's one-touch locking and
 * operating mode, and privacy chosen (in place of the earlier mode) is set on the lock; the master code screen shows
 * the lock's master code, and a new one confirmed is set on the lock; the handing row's Continue has the lock hand
 * itself, and the screen shows its result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LockSettingsBluetoothTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            // A lock with a speaker, timed auto-lock and a magnetometer (DoorSense), that is calibrated by hand; a host
            // (GNP) lock with an inside light (on), a wrong-code limit and no volume or shutdown timer, its master code
            // (1234) in slot 65518, Shabbat mode (on), an unlatch (3 s), secure mode and legacy key tags.
            data.getAsJsonObject("appFeatures").addProperty("setMasterCodeForLockSetup", true)
            data.getAsJsonObject("appFeatures").addProperty("lockHandingForLockSetup", true)
            data.getAsJsonObject("appFeatures").addProperty("enableShabbatMode", true)
            data.getAsJsonObject("appFeatures").addProperty("securitySettings", true)
            val frontDoor = data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR)
            frontDoor.add("unityParameters", JsonParser.parseString("{\"0x0D\": 1, \"0x08\": 0, \"0x0B\": 1}"))
            frontDoor.add("entryCodes", JsonParser.parseString("{\"65518\": \"1234\"}"))
            frontDoor.add("parameters", JsonParser.parseString("{\"SHABBAT_MODE_ENABLED\": 1, \"LATCH_PULL_TIME\": 3}"))
            frontDoor.getAsJsonObject("capabilities").apply {
                addProperty("hasSpeaker", true); add("autoLock", JsonParser.parseString("[\"timed\", \"instant\"]"))
                addProperty("standalone", true); addProperty("hasMagnetometer", true); addProperty("lockPositionDetection", "accelerometer")
                addProperty("supportsLowBatteryAutoUnlock", true)
                add("supportedProtocols", JsonParser.parseString("[\"GNP\"]")); addProperty("insideLED", true); addProperty("wrongCode", true)
                add("uxCapabilities", JsonParser.parseString("{\"supportsMasterCodeLockSetting\": true, \"hasDoorPositionSensor\": true, \"supportsAutoHandingLock\": true}"))
                addProperty("integratedKeypad", true); addProperty("oneTouch", true)
                add("operatingModes", JsonParser.parseString("[\"normal\", \"vacation\", \"privacy\"]"))
                addProperty("masterPinSlot", 65518); addProperty("pinLengthMin", 4); addProperty("pinLengthMax", 8)
                addProperty("supportsShabbatMode", true); add("hostHardwareLockInfo", JsonParser.parseString("{\"unlatchEnabled\": true}"))
                addProperty("supportsSecureMode", true); addProperty("supportsSecureModeCodeDisable", true); addProperty("supportsRFIDLegacy", true)
            }
        }
    }

    @Test
    fun lockSettingsRowsReadAndChangeTheLock() {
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

        // Shabbat mode shows the lock's setting (on); turned off, the lock has it off. Blocking entry codes in secure mode and
        // the legacy key tag (off on the lock), turned on, are on on the lock.
        val shabbat = settings.findViewById<CompoundButton>(R.id.shabbat_mode_switch)!!
        val blockCodes = settings.findViewById<CompoundButton>(R.id.disable_entry_codes_when_secure_mode_switch)!!
        val legacyTag = settings.findViewById<CompoundButton>(R.id.enable_legacy_tag_switch)!!
        Screens.waitFor("the lock's Shabbat mode on the screen") { radio.lock().isAuthorized && shabbat.isShown && shabbat.isChecked && blockCodes.isShown && legacyTag.isShown }
        Screens.tap(shabbat)
        Screens.waitFor("Shabbat mode off: ${radio.lock().operations()}") { radio.lock().parameter("SHABBAT_MODE_ENABLED") == 0 && !shabbat.isChecked }
        Screens.tap(blockCodes)
        Screens.waitFor("entry codes blocked in secure mode: ${radio.lock().operations()}") { radio.lock().unityParameter(0x1E) == 1 && blockCodes.isChecked }
        Screens.tap(legacyTag)
        Screens.waitFor("legacy key tags on: ${radio.lock().operations()}") { radio.lock().unityParameter(0x1D) == 1 && legacyTag.isChecked }

        // Unlatch time: the row shows the lock's time (3 s); 10 s chosen is set on the lock and shown.
        val latch = settings.findViewById<RippleTitleValueView>(R.id.latch_time_container)!!
        fun seconds(n: Int) = settings.resources.getQuantityString(R.plurals.plurals_7f12001e, n, n)
        Screens.waitFor("the lock's unlatch time on the screen: ${radio.lock().operations()}") { latch.isShown && latch.value == seconds(3) && settings.latchTimeEditable }
        Screens.tap(latch)
        val times = Screens.waitFor("the unlatch times") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        times.listView.performItemClick(null, 2, 2)
        Screens.waitFor("the unlatch time set: ${radio.lock().operations()}") { radio.lock().parameter("LATCH_PULL_TIME") == 10 && latch.value == seconds(10) }

        // Auto-lock: its screen reads the lock's timing (off); turned on (90 s) and saved, the lock relocks after 90 s.
        Screens.tap(settings.findViewById<View>(R.id.autolock_container)!!)
        val autoLock = Screens.next(AutoLockSettingsActivity::class.java)
        val enabled = autoLock.findViewById<Switch>(R.id.autolock_enabled_switch)!!
        Screens.waitFor("the lock's auto-lock timing read") { enabled.isEnabled && !enabled.isChecked && ShadowDialog.getLatestDialog()?.isShowing != true }
        Screens.tap(enabled)
        Screens.tap(autoLock.findViewById<View>(R.id.autolock_save_button)!!)
        Screens.waitFor("the lock's auto-lock set: ${radio.lock().operations()}") { radio.lock().parameter("RELOCK_SEC") == (90 or (90 shl 16)) }

        // Calibration: each step as the screen asks, the bolt and the door moved by hand where it says.
        val lock = radio.lock()
        var tapped = 0L
        // (A row tapped while lock settings has no connection reconnects: the user taps again.)
        fun <A : Activity> openRow(id: Int, type: Class<A>): A {
            Screens.started.removeAll { it.component?.className == type.name }
            Screens.waitFor("${type.simpleName} to start") {
                if (lock.isAuthorized && System.nanoTime() - tapped > 3_000_000_000L) { tapped = System.nanoTime(); Screens.tap(settings.findViewById<View>(id)!!) }
                Screens.started.any { it.component?.className == type.name }
            }
            return Screens.next(type)
        }
        val calibration = openRow(R.id.lock_calibration_container, LockCalibrationActivity::class.java)
        val next = calibration.findViewById<TextView>(R.id.calibrate_button_positive)!!
        val body = calibration.findViewById<TextView>(R.id.calibrate_body)!!
        fun step(text: String, hand: () -> Unit = {}) {
            Screens.waitFor("the step \"$text\": ${lock.operations()}") { body.text.startsWith(text) && next.hasOnClickListeners() }
            hand()
            Screens.tap(next)
        }
        step("Calibrate your lock")
        step("Calibrate DoorSense")
        step("Close the door and lock it") { lock.setDoorState(StandInLock.DOOR_CLOSED); lock.turnByHand(true) }
        step("Unlock the closed door") { lock.turnByHand(false) }
        step("Open the door wide") { lock.setDoorState(StandInLock.DOOR_OPEN) }
        step("Leave the door ajar") { lock.setDoorState(StandInLock.DOOR_AJAR) }
        step("Close the door.") { lock.setDoorState(StandInLock.DOOR_CLOSED) }
        // The test: tapping the lock locks then unlocks it, then the door is opened and closed.
        val image = Screens.waitFor("the calibration test") { calibration.findViewById<View>(R.id.calibration_lock_test_lockimage) }
        val prompt = calibration.findViewById<TextSwitcher>(R.id.calibration_lock_test_message)!!
        // (Robolectric's ViewAnimator shadow keeps its own displayed child, so the text is looked for in both.)
        fun promptShows(id: Int) = Screens.waitFor("\"${calibration.getString(id)}\": ${lock.operations()}") {
            (0 until prompt.childCount).any { (prompt.getChildAt(it) as TextView).text == calibration.getString(id) }
        }
        // (A tap the screen can't act on yet, while it reads the lock's state, is tapped again.)
        fun turn(state: Int) = Screens.waitFor("the lock turned by a tap: ${lock.operations()}") {
            if (lock.lockState() != state && System.nanoTime() - tapped > 3_000_000_000L) { tapped = System.nanoTime(); Screens.tap(image) }
            lock.lockState() == state
        }
        promptShows(R.string.lock_phrase_close)
        turn(StandInLock.LOCKED)
        promptShows(R.string.lock_phrase_secure)
        turn(StandInLock.UNLOCKED)
        promptShows(R.string.calibration_test_lock_prompt_flip_lock_door)
        lock.setDoorState(StandInLock.DOOR_OPEN)
        promptShows(R.string.calibration_test_lock_prompt_tap_lock)
        lock.setDoorState(StandInLock.DOOR_CLOSED)
        step("Your lock is calibrated.")
        Screens.waitFor("calibration to finish") { calibration.isFinishing }
        // Locked at 90.00 degrees, unlocked at 0: turns clockwise to lock; targets 2 degrees inside each end, stalls 8 past.
        assertEquals(listOf(2, 8800, 9800, 200, -800, 90 or (90 shl 16)),
            listOf("ORIENTATION", "TARGET_POSITION_CW", "STALL_POSITION_CW", "TARGET_POSITION_CCW", "STALL_POSITION_CCW", "RELOCK_SEC").map { lock.parameter(it) })
        assertTrue(lock.operations().toString(), lock.isMagnetometerCalibrated)

        // DoorSense: the row reads on (the lock reports its door); its dialog says DoorSense is set up, and its Calibrate
        // opens the lock's calibration again.
        val doorSense = settings.findViewById<RippleTitleValueView>(R.id.doorsense_container)!!
        Screens.waitFor("DoorSense on: ${lock.operations()}") {
            lock.isAuthorized && doorSense.isShown && doorSense.value == settings.getString(androidx.constraintlayout.compose.R.string.on)
        }
        val manage = Screens.waitFor("the DoorSense dialog") {
            if (lock.isAuthorized && System.nanoTime() - tapped > 3_000_000_000L) { tapped = System.nanoTime(); Screens.tap(doorSense) }
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
        }
        assertEquals(settings.getString(R.string.manage_doorsense_set_up), manage.findViewById<TextView>(android.R.id.message)!!.text.toString())
        Screens.tap(manage.getButton(DialogInterface.BUTTON_POSITIVE))
        val again = Screens.next(LockCalibrationActivity::class.java)
        Screens.waitFor("the calibration's first step") { again.findViewById<TextView>(R.id.calibrate_body)?.text?.startsWith("Calibrate your lock") == true }
        again.finish()

        // Low-battery unlock: its screen reads the lock's setting (off); turned on, it says so and the lock has it on.
        val lowBattery = openRow(R.id.low_battery_unlock_container, LowBatteryUnlockActivity::class.java)
        val message = lowBattery.findViewById<TextView>(R.id.low_battery_unlock_settings_messaging)!!
        Screens.waitFor("the lock's low-battery unlock read") { message.text == lowBattery.getString(R.string.low_battery_unlock_off_message) && ShadowDialog.getLatestDialog()?.isShowing != true }
        Screens.tap(lowBattery.findViewById<View>(R.id.low_battery_unlock_settings_switch)!!)
        assertEquals(lowBattery.getString(R.string.low_battery_unlock_on_message), message.text.toString())
        Screens.waitFor("low-battery unlock on: ${lock.operations()}") { lock.unityParameter(0x1F) == 1 && lowBattery.isFinishing }

        // Unity device settings (the lock has no volume): the inside light switch shows the lock's setting (on); turned off,
        // the lock's light is off.
        val unity = openRow(R.id.unitydevice_settings, UnitySettingsActivity::class.java)
        val light = Screens.waitFor("the lock's inside light read") { unity.findViewById<Switch>(R.id.internal_light_switch)?.takeIf { it.isShown && it.isChecked } }
        Screens.tap(light)
        Screens.waitFor("the inside light off: ${lock.operations()}") { lock.unityParameter(0x0D) == 0 }
        // Its security settings: the wrong-code limit is shown (the lock has one), the shutdown time not (it has none).
        unity.navController.navigate(R.id.unity_security_settings_fragment)
        Screens.waitFor("the wrong-code limit shown", 10_000) { unity.findViewById<View>(R.id.unity_wrongcode_seek)?.isShown }
        assertFalse(unity.findViewById<View>(R.id.unity_shutdown_seek)!!.isShown)
        unity.navController.popBackStack()
        unity.onBackPressedDispatcher.onBackPressed()

        // Unity keypad settings: one-touch locking shows the lock's setting (on), the operating mode row the lock's mode
        // (normal); in the operating mode screen, privacy chosen sets it on the lock.
        val keypad = openRow(R.id.unity_keypad_settings, UnitySettingsActivity::class.java)
        Screens.waitFor("the lock's one-touch locking and operating mode read") {
            keypad.findViewById<Switch>(R.id.unity_keypad_one_touch_switch)?.takeIf { it.isShown && it.isChecked } != null &&
                keypad.findViewById<View>(R.id.unity_operating_mode)?.let { all(it) { v -> v is TextView && v.text == "NORMAL" } }?.isNotEmpty() == true
        }
        Screens.tap(keypad.findViewById<View>(R.id.unity_operating_mode)!!)
        val privacy = Screens.waitFor("the operating modes") { keypad.findViewById<View>(R.id.unity_op_mode_privacy_button)?.takeIf { it.isShown } }
        val normal = keypad.findViewById<RadioButton>(R.id.unity_op_mode_normal_button)!!
        Screens.waitFor("the lock's mode checked") { normal.isChecked }
        Screens.tap(privacy)
        // (A read of the mode still under way when privacy was tapped may check the earlier mode again till the lock answers.)
        Screens.waitFor("privacy mode on the lock: ${lock.operations()}") { lock.unityParameter(0x08) == 2 && (privacy as RadioButton).isChecked }
        assertFalse("the earlier mode is still checked", normal.isChecked)
        keypad.finish()

        // Master code: the screen shows the lock's code; saved, it asks to confirm and raises the keyboard; the new code
        // typed and confirmed is set on the lock. (Robolectric shows no keyboard: the visible frame shrinks as under one.)
        val master = openRow(R.id.programming_code_container, MasterCodeSettingActivity::class.java)
        val code = master.findViewById<EditText>(R.id.master_code_edit_text)!!
        val save = master.findViewById<TextView>(R.id.manage_master_code_save)!!
        Screens.waitFor("the lock's master code read: ${lock.operations()}") { code.isShown && code.text.toString() == "1234" }
        val display = shadowOf(ShadowDisplay.getDefaultDisplay())
        val height = ShadowDisplay.getDefaultDisplay().height
        shadowOf(master.getSystemService(InputMethodManager::class.java)).setSoftInputVisibilityHandler { shown ->
            display.setHeight(if (shown) height / 2 else height); code.rootView.requestLayout()
        }
        Screens.tap(save)
        Screens.waitFor("the change to confirm") { save.text == master.getString(R.string.master_code_confirm) }
        code.setText("86420")
        Screens.tap(save)
        Screens.waitFor("the new master code on the lock: ${lock.operations()}") { lock.entryCodes()[65518] == "86420" && master.isFinishing }

        // Handing: Continue has the lock hand itself (Unity HAND_LOCK) and reads its state back; the result's Continue closes.
        // (Frames only as the clock passes them: the screen's spinner, an endless animation, would otherwise run the clock
        // through the commands' timeouts within one step.)
        ShadowChoreographer.setPaused(true)
        val handing = openRow(R.id.lock_handing_calibration_container, HandingLockActivity::class.java)
        Screens.tapText(handing, handing.getString(R.string.cont))
        val results = ViewModelProvider(handing)[HandingLockActivityViewModel::class.java].results
        Screens.waitFor("the handing's result: ${lock.operations()}") { (results.value as? OperationResult.Success)?.value is LockHandingState.Result }
        assertEquals(HandingResult.SUCCESSFUL, ((results.value as OperationResult.Success).value as LockHandingState.Result).result)
        assertEquals(1, lock.unityParameter(0x22))
        Screens.tapText(handing, handing.getString(R.string.string_luna_567))
        Screens.waitFor("the handing screen closed") { handing.isFinishing }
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
