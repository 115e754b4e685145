package com.bradalia.luna.ui.settings

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.settings.base.view.SettingsActivity
import com.bradalia.luna.settings.bridgeV2.BridgeSettingActivity
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.battery.BatteryInsightsActivity
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity
import com.bradalia.luna.ui.smartAlerts.CreateOrUpdateSmartAlertActivity
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListActivity
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import java.io.File

/**
 * The Settings tab's jobs from the program's start on the web API stand-in (Luna starts once a
 * process, so one test walks them in turn): Ann signs in, opens her house's Settings tab and
 * renames the house, renames the back door's lock on its lock settings and reads its information and help page, turns on its secure remote access and hides its entry codes, then turns both off through the phone's authentication, reads its
 * battery insights, turns on
 * its battery notices by e-mail, sets its door-ajar notice to 30 minutes, adds a manual-lock alert on the legacy smart alerts
 * screen there, listed on its return, and adds a
 * smart alert for the door left open, makes Bo an
 * owner, turns on the app's preload-video setting from her doorbell's settings, opens her front door keypad's settings, and turns on "notify when offline" on her side door's lock settings (its lock's own
 * Wi-Fi bridge) and reads that bridge's Wi-Fi signal there, on her
 * front door's Connect bridge tile (bridge settings, version 1) and on her back door's
 * Coronado bridge tile (version 2: also its Wi-Fi signal).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HouseSettingsJobsTest {

    companion object {
        /** The shared data file, with a Connect bridge on Ann's front door lock and a back door on a Coronado bridge. */
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("appFeatures").addProperty("securitySettings", true)
            val locks = data.getAsJsonObject("locks")
            val lockId = locks.entrySet().first { it.value.asJsonObject.get("HouseID").asString == "h-elm" }.key
            // the front door's lock on its Connect bridge: the API gives a bridged lock its remote-operate secret
            locks.getAsJsonObject(lockId).addProperty("remoteOperateSecret", "8c1e5a3f7b9d2046e8a1c3f5b7d9e0a2")
            // A second door of Ann's: a lock of its own on a Coronado bridge.
            locks.add("B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5", locks.getAsJsonObject(lockId).deepCopy().apply {
                addProperty("LockID", "B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5")
                addProperty("LockName", "Back Door")
                addProperty("SerialNumber", "SL0000002")
                addProperty("macAddress", "AA:BB:CC:00:00:02")
                remove("keypad")
                getAsJsonObject("capabilities").addProperty("batteryVersion", 1)
                addProperty("remoteOperateSecret", "5d2b8f0a4c6e1937b5a0d2f4c6e8a1b3")
            })
            // A third door: a lock with its own Wi-Fi bridge, in use.
            locks.add("C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5F6", locks.getAsJsonObject(lockId).deepCopy().apply {
                addProperty("LockID", "C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5F6")
                addProperty("LockName", "Side Door")
                addProperty("SerialNumber", "SL0000003")
                addProperty("macAddress", "AA:BB:CC:00:00:03")
                remove("keypad")
                getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true)
                addProperty("remoteOperateSecret", "3f9a1c7e5b2d4068a1c3e5f7092b4d6e")
            })
            data.add("bridges", JsonParser.parseString("""{
                "B-connect": {"_id": "B-connect", "deviceModel": "august-connect", "mfgBridgeID": "BR0000001",
                    "serialNumber": "BR0000001", "firmwareVersion": "2.2.1", "wlanRSSI": -67,
                    "capabilities": {"numberOfDevicesSupported": 1, "standAlone": true, "supportsQR": false, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}, "status": {"current": "online"},
                    "locks": [{"LockID": "$lockId"}], "users": {"u-ann": {"UserType": "superuser"}}},
                "B-coronado": {"_id": "B-coronado", "deviceModel": "coronado", "mfgBridgeID": "BR0000002",
                    "serialNumber": "BR0000002", "firmwareVersion": "1.0.3", "wlanRSSI": -71,
                    "capabilities": {"numberOfDevicesSupported": 1, "standAlone": true, "supportsQR": false, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]}, "status": {"current": "online"},
                    "locks": [{"LockID": "B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5"}], "users": {"u-ann": {"UserType": "superuser"}}},
                "B-side": {"_id": "B-side", "deviceModel": "august-lock", "mfgBridgeID": "SL0000003", "serialNumber": "SL0000003",
                    "firmwareVersion": "2.0.0", "status": {"current": "online"}, "wlanRSSI": -48,
                    "capabilities": {"numberOfDevicesSupported": 1, "standAlone": false, "supportsQR": false, "setupTypeSupported": ["wifi"], "wifiFrequencies": ["TWO_DOT_FOUR"]},
                    "locks": [{"LockID": "C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5F6"}], "users": {"u-ann": {"UserType": "superuser"}}}}"""))
            // A doorbell of Ann's own (the preload-video setting's way in: its settings' app settings button).
            data.getAsJsonObject("doorbells").add("db-elm", data.getAsJsonObject("doorbells").getAsJsonObject("db-oak").deepCopy().apply {
                addProperty("doorbellID", "db-elm"); addProperty("name", "Porch bell"); addProperty("serialNumber", "D2ELM00001")
                addProperty("HouseID", "h-elm"); addProperty("HouseName", "Elm Street"); addProperty("pubsubChannel", "ch-doorbell-elm")
                remove("chimes"); add("users", JsonParser.parseString("""{"u-ann": {"UserType": "superuser", "FirstName": "Ann", "LastName": "Lee"}}"""))
            })
            val file = File.createTempFile("settings-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun settingsTabJobs() {
        val keychain = SignIn.toKeychain()
        val houses = keychain.findViewById<RecyclerView>(R.id.keychain_recycleview)!!
        Screens.tap(Screens.waitFor("the house on the keychain") { houses.findViewHolderForAdapterPosition(0) }.itemView)
        val house = Screens.next(HouseActivity::class.java)
        val settingsTab = house.getString(R.string.tab_settings_label).uppercase()
        // The tab bar shows icons only: the Settings tab's item is tapped.
        val tabs = Screens.waitFor("the house's tabs") {
            (find(house.window.decorView) { it is BottomNavigationView } as BottomNavigationView?)?.takeIf { bar ->
                (0 until bar.menu.size()).any { bar.menu.getItem(it).title == settingsTab }
            }
        }
        val settingsItem = (0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.first { it.title == settingsTab }
        Screens.tap(tabs.findViewById<View>(settingsItem.itemId)!!)

        // Rename the house.
        Screens.tap(Screens.waitFor("the house settings row") { house.findViewById<View>(R.id.settings_house_settings) })
        // Its state is saved (the phone rotated) while the house still loads: the stand-in answers only after.
        val nameScreen = synchronized(StandIn.store()) {
            Screens.next(HouseNameAndPhotoSettingsActivity::class.java).also {
                InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(it, Bundle())
            }
        }
        Screens.waitFor("the house loaded") { nameScreen.findViewById<TextView>(R.id.house_name)!!.text == "Elm Street" }
        Screens.tap(Screens.waitFor("the name row") { nameScreen.findViewById<View>(R.id.house_name_layout)?.takeIf { it.height > 0 } })
        val nameDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        nameDialog.customView!!.findViewById<EditText>(R.id.custom_dialog_messagebox)!!.setText("Elm Cottage")
        Screens.tap(nameDialog.getActionButton(DialogAction.POSITIVE))
        Screens.tap(Screens.waitFor("the save button") { nameScreen.findViewById<View>(R.id.action_bar_right_view)?.takeIf { it.height > 0 } })
        Screens.waitFor("the new name on the stand-in") { StandIn.store().get("houses", "h-elm").get("HouseName").asString == "Elm Cottage" }

        // The Coronado bridge's settings (version 2) turn on the offline notice.
        tapTile(house, "Back Door", house.getString(R.string.label_bridge_device))
        val coronado = Screens.next(BridgeSettingActivity::class.java)
        val coronadoNotify = Screens.waitFor("the Coronado bridge's settings") {
            coronado.findViewById<Switch>(R.id.bridge_setting_switch)?.takeIf { it.isShown }
        }
        Screens.tap(coronadoNotify)
        Screens.waitFor("the Coronado's offline notice on the stand-in") {
            StandIn.store().received("POST", "bridges/B-coronado/notifications/system").isNotEmpty()
        }
        // Its signal strength row asks the bridge for its signals (PUT remoteoperate status).
        Screens.tap(Screens.waitFor("the signal strength row") { coronado.findViewById<View>(R.id.bridge_settings_signal_strength)?.takeIf { it.isShown && it.height > 0 } })
        Screens.waitFor("the Coronado's Wi-Fi signal") { Screens.texts(coronado).any { it.endsWith(": -71") } }
        coronado.finish()

        // The back door's lock settings rename the lock.
        tapTile(house, "Back Door", house.getString(R.string.label_lock_device))
        val lockSettings = Screens.next(LockSettingsActivity::class.java)
        Screens.tap(lockSettings.findViewById<View>(R.id.lock_name_container)!!)
        val lockNameDialog = ShadowDialog.getLatestDialog() as MaterialDialog
        lockNameDialog.customView!!.findViewById<EditText>(R.id.id_7f0b049e)!!.setText("Garden Door")
        Screens.tap(lockNameDialog.getActionButton(DialogAction.POSITIVE))
        Screens.waitFor("the lock's new name on the stand-in") {
            StandIn.store().table("locks").entrySet().any { it.value.asJsonObject.get("LockName").asString == "Garden Door" }
        }

        // The lock's information dialog shows its serial number and firmware.
        Screens.tap(lockSettings.findViewById<View>(R.id.on_device_info_clicked)!!)
        Screens.waitFor("the lock's information") {
            ((lockSettings.supportFragmentManager.findFragmentByTag("Lock Info") as androidx.fragment.app.DialogFragment?)?.dialog)
                ?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.takeIf { it.contains("SL0000002") && it.contains("2.0.0") }
        }
        (lockSettings.supportFragmentManager.findFragmentByTag("Lock Info") as androidx.fragment.app.DialogFragment).dismiss()
        // Troubleshooting opens the lock's help page in the browser.
        Screens.tap(lockSettings.findViewById<View>(R.id.on_troubleshoot_click)!!)
        val help = Screens.waitFor("the help page") { Screens.started.lastOrNull { it.action == android.content.Intent.ACTION_VIEW && it.data?.scheme == "https" } }
        Screens.started.remove(help)

        // Secure remote access turned on (the lock policy, on the stand-in).
        Screens.tap(Screens.waitFor("the secure remote access switch") { lockSettings.findViewById<Switch>(R.id.secure_remote_access_switch)?.takeIf { it.isShown && it.isEnabled } })
        Screens.waitFor("secure remote access on the stand-in") {
            StandIn.store().get("locks", "B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5").getAsJsonObject("settings")?.get("secureRemoteAccess")?.asString == "true"
        }
        // Entry codes hidden at once; turning either off asks the phone's authentication (the prompt answered here).
        val policy = { StandIn.store().get("locks", "B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5").getAsJsonObject("settings")!! }
        val hideCodes = lockSettings.findViewById<Switch>(R.id.hide_entry_code_switch)!!
        Screens.tap(hideCodes)
        Screens.waitFor("hidden entry codes on the stand-in") { policy().get("hideEntryCodes")?.asString == "true" }
        Screens.tap(lockSettings.findViewById<Switch>(R.id.secure_remote_access_switch)!!)
        Screens.waitFor("the authentication prompt") { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        Screens.waitFor("secure remote access off on the stand-in") { policy().get("secureRemoteAccess")?.asString == "false" }
        // A cancelled prompt turns the switch back on; the next one, answered, turns it off.
        val puts = { StandIn.store().received("PUT", "locks/B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5/settings").size }
        val before = puts()
        Screens.tap(hideCodes)
        Screens.waitFor("the second prompt") { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled")
        Screens.waitFor("the switch back on, saved again") { hideCodes.isChecked && puts() == before + 1 }
        Screens.tap(hideCodes)
        Screens.waitFor("the third prompt") { ShadowBiometricPrompt.getCurrentPrompt() }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        Screens.waitFor("entry codes shown on the stand-in") { policy().get("hideEntryCodes")?.asString == "false" }
        assertEquals(listOf(false, false), listOf(lockSettings.findViewById<Switch>(R.id.secure_remote_access_switch)!!.isChecked, hideCodes.isChecked))

        // The lock's battery insights (its battery level from the lock's record).
        Screens.tap(Screens.waitFor("the battery insights row") { lockSettings.findViewById<View>(R.id.lockSettingsBatteryInsights)?.takeIf { it.isShown } })
        val insights = Screens.next(BatteryInsightsActivity::class.java)
        Screens.waitFor("the battery level") { Screens.texts(insights).any { it.endsWith("88") } }
        insights.onBackPressedDispatcher.onBackPressed()

        // The lock's battery notices by e-mail (the screen's first switch).
        val backDoor = StandIn.store().get("locks", "B0C1D2E3F4A5B6C7D8E9F0A1B2C3D4E5")
        Screens.tap(lockSettings.findViewById<View>(R.id.battery_notifications_container)!!)
        val battery = Screens.next(BatteryNotificationSettingsActivity::class.java)
        Screens.tapText(battery, battery.getString(2132017904))
        Screens.waitFor("battery e-mails on the stand-in") { backDoor.getAsJsonObject("settings")?.get("batteryEmail")?.asString == "true" }
        battery.onBackPressedDispatcher.onBackPressed()

        // The door-ajar notice after the longest time: a tap at the slider's end.
        Screens.tap(lockSettings.findViewById<View>(R.id.door_ajar_container)!!)
        val ajar = Screens.next(DoorAjarNotificationsActivity::class.java)
        val slider = ajar.findViewById<SeekBar>(R.id.seekbar)!!
        Screens.waitFor("the lock's door-ajar time") { ajar.findViewById<TextView>(R.id.setting_value)!!.text == "3m" }
        val x = slider.width - slider.paddingRight - 1f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        Screens.waitFor("30 minutes on the stand-in") { backDoor.get("doorStateOpenTimeout")?.asInt == 1800 }
        assertEquals("30m", ajar.findViewById<TextView>(R.id.setting_value)!!.text)

        // The legacy smart alerts (from the door-ajar screen) ▸ add ▸ event "locked by hand" ▸ done ▸ save:
        // listed on return (the list reloads when resumed; covered screens stopped and brought back here).
        Screens.stopCovered = true
        Screens.tap(ajar.findViewById<View>(R.id.smart_alert_layout)!!)
        val legacy = Screens.next(SmartAlertsActivity::class.java)
        Screens.tap(legacy.findViewById<View>(R.id.fab)!!)
        val newAlert = Screens.next(NewSmartAlertActivity::class.java)
        Screens.tap(newAlert.findViewById<View>(R.id.choose_event)!!)
        Screens.tap(Screens.waitFor("the events") { newAlert.findViewById<View>(R.id.bridgeMuteJobMuteBtn)?.takeIf { it.isShown } })
        Screens.tap(newAlert.findViewById<View>(R.id.chooseEventDoneButton)!!)
        Screens.tap(Screens.waitFor("the save button") { newAlert.findViewById<View>(R.id.tv_stop_alert)?.takeIf { it.isShown && it.isEnabled } })
        val rule = Screens.waitFor("the manual-lock alert on the stand-in") { StandIn.store().table("smartAlerts").entrySet().firstOrNull { it.value.toString().contains("manuallock") }?.key }
        val list = legacy.findViewById<RecyclerView>(R.id.smartAlertList)!!
        Screens.waitFor("the new alert listed") { list.isShown && (0 until list.childCount).any { (list.getChildAt(it).tag as? SmartAlert)?.ruleID == rule } }
        // A new alert's event picked again (manual lock, then any user's operations) is saved as the last pick.
        Screens.tap(legacy.findViewById<View>(R.id.fab)!!)
        val again = Screens.next(NewSmartAlertActivity::class.java)
        Screens.tap(again.findViewById<View>(R.id.choose_event)!!)
        Screens.tap(Screens.waitFor("the events") { again.findViewById<View>(R.id.bridgeMuteJobMuteBtn)?.takeIf { it.isShown } })
        Screens.tap(again.findViewById<View>(R.id.chooseEventDoneButton)!!)
        Screens.tap(Screens.waitFor("the event chooser") { again.findViewById<View>(R.id.choose_event)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the user event") { again.findViewById<View>(R.id.bridgeMuteWhatToMute)?.takeIf { it.isShown } })
        val users = Screens.waitFor("the users") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.recyclerView?.takeIf { it.childCount > 0 } }
        Screens.tap(Screens.waitFor("the any-user row") { (0 until users.childCount).map { users.getChildAt(it) }.firstOrNull { (users.getChildViewHolder(it) as? com.bradalia.luna.ui.widgets.UserRecyclerAdapter.BaseHolder)?.item?.user?.userID == "anyuser" } })
        Screens.tap(Screens.waitFor("the save button") { again.findViewById<View>(R.id.tv_stop_alert)?.takeIf { it.isShown && it.isEnabled } })
        Screens.waitFor("the any-user alert on the stand-in") { StandIn.store().table("smartAlerts").entrySet().any { it.value.toString().contains("\"anyuser\"") } }
        legacy.onBackPressedDispatcher.onBackPressed()
        ajar.onBackPressedDispatcher.onBackPressed()
        Screens.stopCovered = false

        // A smart alert when the back door stays open, added on the lock's smart alerts list.
        Screens.tap(lockSettings.findViewById<View>(R.id.on_active_monitoring_clicked)!!)
        val alerts = Screens.next(SmartAlertsListActivity::class.java)
        tapTag(alerts, "add_smart_alerts")
        val create = Screens.next(CreateOrUpdateSmartAlertActivity::class.java)
        for (tag in listOf("event_chooser_tap_to_choose", "choose_smart_alert_door_ajar", "choose_smart_alert_done", "save_button")) tapTag(create, tag)
        Screens.waitFor("the alert on the stand-in") { StandIn.store().table("smartAlerts").entrySet().any { it.value.asJsonObject.get("OtherUserID")?.asString == "door_open" } }
        alerts.onBackPressedDispatcher.onBackPressed()
        Screens.tap(lockSettings.findViewById<View>(R.id.on_active_monitoring_clicked)!!)
        val listed = Screens.next(SmartAlertsListActivity::class.java)
        Screens.waitFor("the alert listed") { Screens.texts(listed).any { it.contains("Door ajar") } }
        listed.onBackPressedDispatcher.onBackPressed()

        // Bo becomes an owner.
        Screens.tap(house.findViewById<View>(R.id.settings_house_edit_owners)!!)
        val owners = Screens.next(EditHouseOwnersActivity::class.java)
        Screens.waitFor("the house's users") { owners.findViewById<RecyclerView>(R.id.owners_list)!!.adapter!!.itemCount > 1 }
        tapText(owners, "Bo Park")
        Screens.waitFor("Bo an owner on the stand-in") {
            StandIn.store().get("houses", "h-elm").getAsJsonObject("users").getAsJsonObject("u-bo").get("UserType").asString == "superuser"
        }

        // The doorbell's settings ▸ app settings: the preload-video switch turns the app's own preference on.
        tapTile(house, "Porch bell", house.getString(R.string.label_doorbell_device))
        val doorbell = Screens.next(com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity::class.java)
        Screens.tap(Screens.waitFor("the app settings button") { doorbell.findViewById<View>(R.id.app_settings)?.takeIf { it.isShown } })
        val app = Screens.next(AppSettingsActivity::class.java)
        val preload = app.findViewById<Switch>(R.id.preload_video_switch)!!
        assertEquals(false, preload.isChecked)
        Screens.tap(preload)
        assertEquals(true, unnamed.AugustUtils.getAppSettings().isTrue(unnamed.PreferenceKeys.videoInNotificationEnabled))
        app.finish()
        doorbell.finish()

        // The side door's lock has its own Wi-Fi bridge: its lock settings turn on the offline notice.
        tapTile(house, "Side Door", house.getString(R.string.label_lock_device))
        val sideDoor = Screens.next(LockSettingsActivity::class.java)
        Screens.tap(Screens.waitFor("the lock's offline notice") { sideDoor.findViewById<Switch>(R.id.notify_when_offline_switch)?.takeIf { it.isShown } })
        Screens.waitFor("the side door's offline notice on the stand-in") {
            StandIn.store().received("POST", "bridges/B-side/notifications/system").isNotEmpty()
        }

        // Its Wi-Fi signal row asks the lock's bridge for its signal, shown on the signal screen.
        Screens.tap(Screens.waitFor("the Wi-Fi signal row") { sideDoor.findViewById<View>(R.id.lockSettingsWifiSignalContainer)?.takeIf { it.isShown && it.height > 0 } })
        val signal = Screens.next(com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity::class.java)
        Screens.waitFor("the bridge's signal") { Screens.texts(signal).any { it.endsWith(": -48") } }
        // the signal stands in the row under the signal header
        assertEquals(signal.getString(R.string.bridge_status_rssi_good, "-48"), signal.firstValue.text.toString())
        signal.finish()

        // The front door's keypad tile opens its settings (version 1) with the keypad's serial and firmware.
        tapTile(house, "Front Door", house.getString(R.string.label_keypad_device))
        val keypad = Screens.next(KeypadSettingsActivity::class.java)
        Screens.waitFor("the keypad's information") {
            keypad.findViewById<TextView>(R.id.serial_number_field)?.text == "K1FRONT0001" && keypad.findViewById<TextView>(R.id.firmware_field)?.text == "1.0.5"
        }

        // The bridge's settings (version 1) turn on the offline notice.
        tapTile(house, "Front Door", house.getString(R.string.label_bridge_device))
        val bridgeSettings = Screens.next(SettingsActivity::class.java)
        val notify = Screens.waitFor("the bridge's settings") {
            (find(bridgeSettings.window.decorView) { it is Switch && it.isEnabled } as Switch?)
        }
        Screens.tap(notify)
        Screens.waitFor("the offline notice on the stand-in") {
            StandIn.store().received("POST", "bridges/B-connect/notifications/system").isNotEmpty()
        }
        // its Wi-Fi signal row opens the bridge's signal screen: the bridge's Wi-Fi signal (PUT remoteoperate telemetry), weak
        tapText(bridgeSettings, bridgeSettings.getString(R.string.wifi_setup_label_signal_strength))
        val bridgeSignal = Screens.next(SettingsActivity::class.java)
        Screens.waitFor("the bridge's Wi-Fi signal") { Screens.texts(bridgeSignal).contains(bridgeSignal.getString(R.string.bridge_status_rssi_weak, "-67")) }
        bridgeSignal.onBackPressedDispatcher.onBackPressed()
        Screens.waitFor("the signal screen closed") { bridgeSignal.isDestroyed }
        assertEquals(false, bridgeSettings.isFinishing)
    }

    /** Taps the clickable view (or its nearest clickable ancestor) of a visible text, the [index]th one showing it. */
    private fun tapText(activity: Activity, text: String, index: Int = 0) {
        val view = Screens.waitFor("\"$text\" on ${activity.javaClass.simpleName} (${Screens.texts(activity)})") {
            all(activity.window.decorView) { it is TextView && it.text.toString().equals(text, true) }.getOrNull(index)
        }
        var v: View = view
        while (!v.isClickable && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        Screens.tap(v)
    }

    /** Taps the tile [label] of the Settings tab's door [door], scrolling the door list to it. */
    private fun tapTile(house: HouseActivity, door: String, label: String) {
        val doors = house.findViewById<RecyclerView>(R.id.settings_recycler)!!
        val tile = Screens.waitFor("the tile \"$label\" of $door") {
            (0 until (doors.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                doors.scrollToPosition(position)
                Screens.step()
                doors.findViewHolderForAdapterPosition(position)?.itemView
                    ?.takeIf { all(it) { v -> v is TextView && v.text.toString() == door }.isNotEmpty() }
                    ?.let { all(it) { v -> v is TextView && v.text.toString() == label }.firstOrNull() }
            }
        }
        var v: View = tile
        while (!v.isClickable && v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        Screens.tap(v)
    }

    private fun roots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /** Taps the Compose node tagged [tag]. */
    private fun tapTag(a: Activity, tag: String) {
        val node = Screens.waitFor("\"$tag\" on ${a.javaClass.simpleName}") {
            Screens.draw(a)
            roots(a.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
                .firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
    }

    private fun all(v: View, match: (View) -> Boolean): List<View> =
        if (v.visibility != View.VISIBLE) emptyList()
        else (if (match(v)) listOf(v) else emptyList()) + (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), match) } else emptyList())

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (v.visibility != View.VISIBLE) return null
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
