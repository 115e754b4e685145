package com.bradalia.luna.ui.setup.lock

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStep
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepFactory
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.ui.settings.matter.setup.MatterSetupActivity
import com.bradalia.luna.ui.setup.LockSetupCompleteActivity
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.bridgeV2.BridgeSetupActivity
import com.bradalia.luna.ui.setup.chooseWifi.version2.view.ChooseWifiOptionsActivityV2
import com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.lock.handing.HandingLockActivity
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModel
import com.bradalia.luna.ui.setup.lock.handing.viewmodel.HandingLockActivityViewModel.LockHandingState
import com.bradalia.luna.ui.setup.lock.masterCodeManager.MasterCodeSetupActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepIntroActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.BluetoothLocks
import standin.devices.LockRadio
import standin.devices.StandInLock
import java.time.Instant
import java.time.ZoneId
import java.util.TimeZone

/**
 * A new lock (made, not registered: the stand-in's
 * "lockStock") is in range; the user picks the lock in device setup, the app finds it over Bluetooth,
 * the user puts it in her house, the lock is registered (POST locks/{houseID}); then the lock's setup
 * chain: the update step (soft reset, clock and time zone, no firmware to install), handing (the lock told to hand
 * itself), add owners, the master code, the lock's Wi-Fi (her Wi-Fi bridge in the house), Matter (the lock's Matter
 * data read over Bluetooth and recorded, its commissioning window opened; Google Home's commissioning ends at the Play
 * services stand-in, which refuses it) and setup complete. Then a second new lock goes into a new house made in setup
 * ("Create new house", POST houses), and its chain begins (the update step).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SmartLockSetupJobTest {

    companion object {
        const val NEW_LOCK = "A1B2C3D4E5F60718293A4B5C6D7E8F90"
        const val SECOND_LOCK = "B1B2C3D4E5F60718293A4B5C6D7E8F91"

        @JvmStatic
        @BeforeClass
        fun data() = BluetoothLocks.useData { data ->
            // the lock names its chip, has a keypad and Wi-Fi of its own; Bo is the house's other owner
            val caps = data.getAsJsonObject("products").getAsJsonObject("DzabsZKI0_LK_15").getAsJsonObject("capabilities")
            caps.add("chipset", JsonParser.parseString("[\"ti\", \"matter\"]"))
            caps.addProperty("integratedKeypad", true)
            caps.addProperty("pinLength", 6)
            caps.addProperty("hasIntegratedWiFi", true)
            caps.addProperty("calibrationType", "singleTurn") // it calibrates its position: setup hands it
            // a Matter lock (its serial an IO's: the generic Matter flow), Matter setup offered
            caps.add("matter", JsonParser.parseString("{\"supported\": true}"))
            data.getAsJsonObject("products").getAsJsonObject("DzabsZKI0_LK_15").addProperty("serialPrefix", "LGI")
            data.getAsJsonObject("appFeatures").addProperty("enableMatterSetup", true)
            data.getAsJsonObject("products").getAsJsonObject("Ca4K4ZGm_LK_1005").getAsJsonArray("compatibleLockTypes").add(15)
            data.getAsJsonObject("houses").getAsJsonObject("h-elm").getAsJsonObject("users").getAsJsonObject("u-bo").addProperty("UserType", "superuser")
            data.getAsJsonObject("locks").getAsJsonObject(BluetoothLocks.FRONT_DOOR).getAsJsonObject("users").getAsJsonObject("u-bo").addProperty("UserType", "superuser")
            // her Wi-Fi bridge in the house, serving the front door, with room for another lock
            data.getAsJsonObject("bridges").add("B-hall", JsonParser.parseString("""{"_id": "B-hall", "deviceModel": "coronado",
                "mfgBridgeID": "C6A0000001", "serialNumber": "C6A0000001", "firmwareVersion": "1.0.0", "HouseID": "h-elm",
                "status": {"current": "online"}, "wlanRSSI": -55, "rssi": -60, "locks": [{"LockID": "${BluetoothLocks.FRONT_DOOR}"}],
                "users": {"u-ann": {"UserType": "superuser"}}, "capabilities": {"numberOfDevicesSupported": 2, "standAlone": true,
                "supportsQR": true, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}}"""))
            data.add("lockStock", JsonParser.parseString("""{"$NEW_LOCK": {"LockID": "$NEW_LOCK", "SerialNumber": "LGI0000042",
                "macAddress": "AA:BB:CC:00:00:42", "Type": 15, "udID": "DzabsZKI0_LK_15", "currentFirmwareVersion": "2.0.0",
                "battery": 1.0, "timeZone": "America/Los_Angeles", "factoryKey": "202122232425262728292a2b2c2d2e2f",
                "OfflineKeys": {"loaded": [{"slot": 1, "key": "202122232425262728292a2b2c2d2e2f"}]},
                "matterModule": {"vendorId": 65521, "productId": 32769, "discriminator": 3840, "passcode": 20202021, "uniqueId": "LGI0000042-UID"}},
                "$SECOND_LOCK": {"LockID": "$SECOND_LOCK", "SerialNumber": "LGI0000043", "macAddress": "AA:BB:CC:00:00:43", "Type": 15,
                "udID": "DzabsZKI0_LK_15", "currentFirmwareVersion": "2.0.0", "battery": 1.0, "timeZone": "America/Los_Angeles",
                "factoryKey": "303132333435363738393a3b3c3d3e3f", "OfflineKeys": {"loaded": [{"slot": 1, "key": "303132333435363738393a3b3c3d3e3f"}]}}}"""))
        }
    }

    @Test
    fun aNewLockIsFoundAndRegisteredInTheHouse() {
        BluetoothLocks.place(BluetoothLocks.FRONT_DOOR)
        val radio = LockRadio.place(RuntimeEnvironment.getApplication(), StandInLock.fromRecord(StandIn.store().get("lockStock", NEW_LOCK)))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val host = Screens.next(NewDeviceSetupActivity::class.java)
        tapText(host, "Smart locks")
        tapText(host, "Smart lock with Wi-Fi")
        Screens.next(ISSNewDeviceSetupActivity::class.java)

        val setup = Screens.next(SmartLockSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the continue button") { setup.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown } })
        // her one house is chosen already: the choice is confirmed
        Screens.tap(Screens.waitFor("the house choice: ${Screens.texts(setup)}", 60_000) {
            setup.findViewById<View>(R.id.fragment_setup_house_continue_btn)?.takeIf { it.isShown }
        })

        // the update step: reset, clock and time zone, the firmware check (nothing to install); it closes by itself
        Screens.next(LockUpdateActivity::class.java)
        // handing: Continue has the lock hand itself, and the result's Continue goes on (frames only as the clock passes
        // them: the handing's spinner, an endless animation, would otherwise run the clock through its commands' timeouts)
        ShadowChoreographer.setPaused(true)
        val handing = Screens.next(HandingLockActivity::class.java)
        Screens.tapText(handing, handing.getString(R.string.cont))
        val results = ViewModelProvider(handing)[HandingLockActivityViewModel::class.java].results
        Screens.waitFor("the lock handed: ${radio.lock().operations()}") { (results.value as? OperationResult.Success)?.value is LockHandingState.Result }
        Screens.tapText(handing, handing.getString(R.string.string_luna_567))
        // add owners: Bo gets the new lock too
        val owners = Screens.next(DeviceSetupAddOwnersActivity::class.java)
        tapText(owners, "Bo Park")
        val save = owners.findViewById<TextView>(R.id.btn_save_owners_setup)!!
        Screens.tap(save)
        Screens.waitFor("the owners added") { save.text == owners.getString(R.string.add_owner_setup_save_button_on_success) }
        Screens.tap(save)
        // the master code: the app puts a new one on the lock by itself
        Screens.next(MasterCodeSetupActivity::class.java)
        // Wi-Fi: set up (GET locks/{id}/wifi-options: the lock module its type takes, and her Wi-Fi bridge in the house,
        // which has room); the bridge's row (an existing bridge is titled with its id) leads to the list of
        // bridges, and the one chosen gets the lock (the guided bridge setup: POST bridges/{id}/locks), then its signal
        // test (PUT remoteoperate/{id}/status with the lock's remoteOperateSecret) gives the bridge's result
        val wifi = Screens.next(SetupStepIntroActivity::class.java)
        Screens.tap(Screens.waitFor("the Wi-Fi choices") { wifi.findViewById<View>(R.id.primary_action)?.takeIf { it.hasOnClickListeners() } })
        val chooser = Screens.next(ChooseWifiOptionsActivityV2::class.java)
        tapText(chooser, "B-hall")
        val bridges = Screens.waitFor("the bridge list") { chooser.findViewById<RecyclerView>(R.id.connect_to_exist_bridge_recyclerview) }
        Screens.tap(Screens.waitFor("the bridge's row") { bridges.findViewHolderForAdapterPosition(0)?.itemView })
        Screens.tap(Screens.waitFor("continue") { chooser.findViewById<View>(R.id.continue_button)?.takeIf { it.isShown } })
        val bridgeSetup = Screens.next(BridgeSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the signal test: ${Screens.texts(bridgeSetup)}") { bridgeSetup.findViewById<View>(R.id.ble_test_signal_button)?.takeIf { it.isShown } })
        val tested = Screens.waitFor("the signal result", 90_000) {
            bridgeSetup.findViewById<View>(R.id.ble_test_complete_button)?.takeIf { it.isShown && it.hasOnClickListeners() }
        }
        assertTrue(Screens.texts(bridgeSetup).contains(bridgeSetup.getString(R.string.bridge_signal_test_result_connected)))
        Screens.tap(tested)
        // Matter (the lock's module not in a fabric): the lock's data read over Bluetooth, its commissioning window
        // opened; Google Home (on the phone) is chosen to commission it, which Play services (stand-in) refuses;
        // the user leaves Matter setup and the chain goes on.
        val home = ComponentName("com.google.android.apps.chromecast.app", "com.google.android.apps.chromecast.app.Commission")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            installPackage(PackageInfo().apply { packageName = home.packageName
                applicationInfo = ApplicationInfo().apply { packageName = home.packageName; nonLocalizedLabel = "Google Home" } })
            addActivityIfNotPresent(home)
            addIntentFilterForActivity(home, IntentFilter("com.google.android.gms.home.matter.ACTION_COMMISSION_DEVICE").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val matter = Screens.next(MatterSetupActivity::class.java)
        Screens.tapText(matter, matter.getString(R.string.matter_intro_overview_get_started))
        Screens.waitFor("the commissioning window: ${radio.lock().operations()}") { radio.lock().operations().contains("ExtModule 1") }
        Screens.waitFor("the connect step") { Screens.texts(matter).contains(matter.getString(R.string.string_7f140b54)) }
        Screens.tapText(matter, matter.getString(R.string.string_7f140b54)) // the Matter apps
        Screens.tapText(matter, "Google Home")
        // the app asks Play services to commission the lock (its stand-in refuses: README); the chooser closes
        Screens.waitFor("the commissioning request") { matter.getString(R.string.connect_matter_app_picker_title) !in Screens.texts(matter) }
        repeat(2) { Screens.step(); matter.onBackPressedDispatcher.onBackPressed() }
        val done = Screens.next(LockSetupCompleteActivity::class.java)
        Screens.waitFor("setup complete: ${Screens.texts(done)}") { done.getString(R.string.guest_pad_setup_complete_title) in Screens.texts(done) }

        val registered = StandIn.store().get("locks", NEW_LOCK)
        assertEquals("h-elm", registered.get("HouseID").asString)
        assertEquals(TimeZone.getDefault().id, registered.get("timeZone").asString)
        assertEquals("superuser", registered.getAsJsonObject("users").getAsJsonObject("u-ann").get("UserType").asString)
        assertEquals("superuser", registered.getAsJsonObject("users").getAsJsonObject("u-bo").get("UserType").asString)
        // the lock's clock got the phone's zone as the server worked it out (its offset now, in quarter hours)
        val offset = ZoneId.systemDefault().rules.getOffset(Instant.now()).totalSeconds / 900
        assertTrue(radio.lock().operations().toString(), radio.lock().operations().any { it.startsWith("TimeZone $offset ") })
        assertTrue(radio.lock().entryCodes().toString(), radio.lock().entryCodes()[0].orEmpty().matches(Regex("\\d{6}")))
        assertEquals(1, radio.lock().unityParameter(0x22)) // handed
        // the lock's Matter data from its QR code and unique id; enrolment started
        assertEquals("{\"uniqueID\":\"LGI0000042-UID\",\"vendorID\":65521,\"productID\":32769}", registered.get("matterDeviceInfo").toString())
        assertEquals("started", registered.getAsJsonObject("matterEnrollmentInfo").get("status").asString)
        assertTrue(StandIn.store().get("bridges", "B-hall").getAsJsonArray("locks").any { it.asJsonObject.get("LockID").asString == NEW_LOCK })

        // a second new lock goes into a new house: "Create new house" turns the house list into the
        // new-house form, Continue makes the house of the typed name (POST houses), the lock is registered in it and
        // its setup chain begins (the update step)
        LockRadio.place(RuntimeEnvironment.getApplication(), StandInLock.fromRecord(StandIn.store().get("lockStock", SECOND_LOCK)))
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val host2 = Screens.next(NewDeviceSetupActivity::class.java)
        tapText(host2, "Smart locks")
        tapText(host2, "Smart lock with Wi-Fi")
        Screens.next(ISSNewDeviceSetupActivity::class.java)
        val setup2 = Screens.next(SmartLockSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the continue button") { setup2.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown } })
        tapText(setup2, setup2.getString(R.string.create_new_house), 60_000)
        Screens.tap(setup2.findViewById(R.id.fragment_setup_house_continue_btn)!!)
        val houseName = Screens.waitFor("the new-house form") { setup2.findViewById<TextView>(R.id.fragment_setup_onboard_house_is_done)?.takeIf { it.isShown } }
        // a photo of the house: the picture source's "Camera" opens the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Screens.tap(setup2.findViewById(R.id.fragment_setup_onboard_upload_photo_new_house)!!)
        val source = Screens.waitFor("the picture source") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing } }
        Screens.tap(DialogAction.values().map { source.getActionButton(it) }.first { it.text.toString() == setup2.getString(R.string.camera) })
        Screens.waitFor("the camera: ${Screens.started}", 20_000) { Screens.started.any { it.action == MediaStore.ACTION_IMAGE_CAPTURE } }
        houseName.text = "Birch Lane"
        Screens.tap(setup2.findViewById(R.id.fragment_setup_house_continue_btn)!!)
        Screens.next(LockUpdateActivity::class.java)
        val house = StandIn.store().table("houses").entrySet().single { it.value.asJsonObject.get("HouseName").asString == "Birch Lane" }
        assertEquals("superuser", house.value.asJsonObject.getAsJsonObject("users").getAsJsonObject("u-ann").get("UserType").asString)
        assertEquals(house.key, StandIn.store().get("locks", SECOND_LOCK).get("HouseID").asString)

        // the calibration of a lock of its own (not a module's) with DoorSense but no magnetometer has no magnetometer steps
        val steps = CalibrationStepFactory.getStepsForCapabilities(LockCapabilities(standalone = true, doorSense = true))
        assertEquals(emptyList<CalibrationStep>(), steps.filter { it in listOf(CalibrationStep.ResetMagnetometer, CalibrationStep.MagnetometerDoorWideOpen,
            CalibrationStep.MagnetometerDoorAjar, CalibrationStep.MagnetometerDoorClosed, CalibrationStep.AutoMagnetomerCalibration, CalibrationStep.CompleteMagnetometerCalibration) })
    }

    /** Taps the clickable view (or its nearest clickable ancestor) of a visible text. */
    private fun tapText(activity: Activity, text: String, timeoutMs: Long = 30_000) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view = Screens.waitFor("\"$text\"", timeoutMs) { find(activity.window.decorView) }
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        Screens.tap(view)
    }
}
