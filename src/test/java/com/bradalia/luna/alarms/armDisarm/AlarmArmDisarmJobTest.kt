package com.bradalia.luna.alarms.armDisarm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsActivity
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModelFactory
import com.bradalia.luna.alarms.devices.PanicButtonFragment
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.phone.CountryPicker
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
import unnamed.Country
import java.time.Duration
import java.time.Instant

/**
 * The alarm hub's page of the house screen (stand-in hub hub-oak of data.json: area "Home" with its
 * back door contact open): the hub in alarm opens the alarm-triggered screen, whose Disarm ends the
 * alarm; Away in test mode is refused (409); the test-mode banner takes the hub out of test mode; Away is refused for the open door, the bypass
 * screen lists it, arming anyway arms the area with the door bypassed; Disarm unsets it; the area's row shows each state the hub reports. The page's Settings list the hub's devices; the hub's row
 * leads to its network information; the back door's settings turn its tamper alarm on, and its signal
 * test puts the hub in test mode, shows the door's good signal and takes the hub out of test mode; the
 * area row opens the area's settings; the list's "Create area" makes a new area and moves the back door into it;
 * the siren's sound test; a button's settings read its good battery; a break-in sensor is renamed from its settings, then removed (Disconnect), and the list
 * shows the new name, then no longer the sensor; "alarm areas access" invites a person by phone to the hub, who joins
 * the house; the top bar's panic icon pressed and dragged off does nothing; held, it opens the panic screen, whose
 * Cancel sends nothing; held again, it sends the panic alarm.
 * Luna starts once a JVM, so these jobs run in turn in one test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class, qualifiers = "w411dp-h1400dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
class AlarmArmDisarmJobTest {

    @Test
    fun theHubsAlarmArmingSettingsNetworkAndDeviceTestRunFromItsPage() {
        // The hub reports its area in alarm (a panic alarm sent earlier): the alarm-triggered screen.
        val alarm = JsonParser.parseString("""[{"areaID": "area-home", "inAlarm": true, "reason": "PANIC"}]""")
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("status").add("areaAlarmState", alarm)
        // ... and that it is in test mode.
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("status").addProperty("testModeEnabled", true)
        // The device screens' status banner (the camera choice's way in) shows with the Phoenix v1 feature on.
        StandIn.store().data.getAsJsonObject("appFeatures").addProperty("isPhoenixV1_0Enabled", true)
        val house = openHouse("cy@example.com", "Hub-Key-19", "Oak Lane")
        val triggered = Screens.waitFor("the alarm-triggered screen") {
            house.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? AlarmTriggeredFragment
        }
        val disarm = house.getString(R.string.disarm)
        Screens.waitFor("its Disarm") { Screens.texts(house).contains(disarm) }
        Screens.tapText(house, disarm)
        Screens.waitFor("the alarm ended") {
            StandIn.store().get("alarms", "hub-oak").getAsJsonObject("status").getAsJsonArray("areaAlarmState").isEmpty
        }
        Screens.waitFor("the alarm-triggered screen closed") { !triggered.isAdded }
        // The app takes in the disarm's answer before the next arming (a later answer would replace its result).
        val page = ViewModelProvider(house, AlarmArmDisarmViewModelFactory())[AlarmArmDisarmViewModel::class.java]
        Screens.waitFor("the disarm's answer taken in") { page.getArmResultFlow().value is OperationResult.Success }

        // Away while the hub is in test mode is refused (409); the page goes on.
        val away = house.getString(R.string.alert_manual_away)
        Screens.waitFor("the hub's area") { Screens.texts(house).any { it.startsWith("Home: ") } }
        Screens.tapText(house, away)
        Screens.waitFor("the arming refused") { StandIn.store().received("PUT", "alarms/hub-oak/state/FULL_ARM").isNotEmpty() }
        Screens.waitFor("the refusal taken in") { page.getArmResultFlow().value is OperationResult.Failure }

        // The test-mode banner turns the hub's test mode off.
        val disableTestMode = house.getString(R.string.components_button_disable_test_mode)
        Screens.waitFor("the test-mode banner") { Screens.texts(house).contains(disableTestMode) }
        Screens.tapText(house, disableTestMode)
        Screens.waitFor("the hub out of test mode") { !testMode() }
        Screens.waitFor("the banner gone") { !Screens.texts(house).contains(disableTestMode) }

        // Away with the back door open: the bypass screen, arming anyway; then Disarm. The hub reports each
        // area's new state on PubNub, and the area's row shows it.
        Screens.waitFor("the hub's area and arm buttons") {
            Screens.texts(house).let { it.contains(away) && it.any { t -> t.startsWith("Home: ") } }
        }

        Screens.tapText(house, away)
        val bypass = Screens.waitFor("the bypass screen") {
            house.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? BypassSensorsFragment
        }
        val forceArm = house.getString(R.string.alarm_force_arm_now)
        Screens.waitFor("the open door on the bypass screen") {
            Screens.texts(house).let { it.contains(forceArm) && it.count { t -> t == "Back door" } == 2 }
        }
        Screens.tapText(house, forceArm)
        Screens.waitFor("the area armed") { areaState() == "ARM_STATE_ARMED" }
        val armed = StandIn.store().received("PUT", "alarms/hub-oak/state/FULL_ARM").last().json().asJsonObject
        assertEquals("dev-back-door", armed.getAsJsonArray("inhibitDevices")[0].asString)
        Screens.waitFor("the bypass screen closed") { !bypass.isAdded }
        Screens.waitFor("the area's row armed", 20_000) { Screens.texts(house).contains("Home: Away") }

        Screens.tapText(house, house.getString(R.string.bottom_bar_content_disarm))
        Screens.waitFor("the area unset") { areaState() == "ARM_STATE_UNSET" }
        Screens.waitFor("the area's row disarmed", 20_000) { Screens.texts(house).contains("Home: Disarmed") }

        // The hub's settings: its devices.
        val settings = house.getString(R.string.settings)
        Screens.waitFor("the hub's settings action") { Screens.texts(house).contains(settings) }
        Screens.tapText(house, settings)
        val hubSettings = Screens.next(AlarmDeviceSettingsActivity::class.java)
        Screens.waitFor("the back door in the hub's devices") { shown(hubSettings).contains("Back door") }
        // The hub's network: its cloud connection's information.
        Screens.tapText(hubSettings, hubSettings.getString(R.string.alarm_hub_name))
        val cloud = hubSettings.getString(R.string.settings_network_cloud_title)
        Screens.waitFor("the hub's network settings") { shown(hubSettings).contains(cloud) }
        Screens.tapText(hubSettings, cloud)
        Screens.waitFor("the hub's address") { shown(hubSettings).any { it.contains("192.0.2.20") } }
        repeat(2) { hubSettings.onBackPressedDispatcher.onBackPressed(); Screens.step() }

        // The back door's settings: its tamper alarm.
        Screens.waitFor("the back door again") { shown(hubSettings).contains("Back door") }
        Screens.tapText(hubSettings, "Back door")
        val tamper = hubSettings.getString(R.string.audible_tamper)
        Screens.waitFor("the door contact's settings") { Screens.texts(hubSettings).contains(tamper) }
        Screens.tapText(hubSettings, tamper)
        val sent = Screens.waitFor("the tamper setting sent") {
            StandIn.store().received("PUT", "alarms/hub-oak/devices/dev-back-door").lastOrNull()
        }
        assertEquals(true, sent.json().asJsonObject.get("tamperEnabled").asBoolean)
        assertEquals(true, StandIn.store().get("alarms", "hub-oak").getAsJsonObject("devices")
            .getAsJsonObject("dev-back-door").get("tamperEnabled").asBoolean)
        // Its status banner opens the choice of cameras that watch it: the house's doorbell camera.
        Screens.tapText(hubSettings, hubSettings.getString(R.string.connectedTS))
        val cameras = Screens.next(ConnectToCameraActivity::class.java)
        Screens.waitFor("the house's doorbell camera offered") { shown(cameras).contains("Front doorbell") }
        cameras.finish()
        Screens.waitFor("the door contact's settings again") { Screens.texts(hubSettings).contains(tamper) }

        // The door contact's signal test, from its settings.
        Screens.tapText(hubSettings, hubSettings.getString(R.string.test_device))
        val next = hubSettings.getString(R.string.frecit_btn_continue)
        Screens.waitFor("the test's introduction") { shown(hubSettings).contains(next) }
        Screens.tapText(hubSettings, next)
        val host = hubSettings.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_device_settings) as NavHostFragment
        val start = hubSettings.getString(R.string.string_7f140177)
        Screens.waitFor("the contact sensor test") { shown(hubSettings).contains(start) }
        Screens.tapText(hubSettings, start)
        Screens.waitFor("the contact sensor's result") {
            host.navController.currentDestination?.id == R.id.contactSensorTestingConnectionResultFragment
        }
        assertEquals(true, testMode())
        Screens.tapText(hubSettings, hubSettings.getString(R.string.sensor_test_connection_result_continue))
        Screens.waitFor("the hub out of test mode") { testMode() == false }
        hubSettings.finish()

        // The area row opens the security area's settings.
        Screens.tapText(house, Screens.texts(house).first { it.startsWith("Home: ") })
        val areaSettings = Screens.next(AlarmDeviceSettingsActivity::class.java)
        val areaTitle = areaSettings.getString(R.string.toolbar_title_security)
        Screens.waitFor("the area's settings") { shown(areaSettings).let { it.contains(areaTitle) && it.contains("Home") } }
        areaSettings.finish()

        // The settings list's "Create area": a new area "Garage", then its sensors to choose.
        Screens.tapText(house, settings)
        val list = Screens.next(AlarmDeviceSettingsActivity::class.java)
        val create = list.getString(R.string.create_area)
        Screens.waitFor("the list's Create area") { shown(list).contains(create) }
        Screens.tapText(list, create)
        Screens.tapText(list, list.getString(R.string.mini_app_generic_next))
        val field = Screens.waitFor("the area's name field") { Screens.draw(list); node(list, SemanticsActions.SetText) }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Garage"))
        // The hub's other three area slots taken (the test's own data edit): the new area is refused (409); once
        // they are free again, Save is enabled again and sends the name again.
        val areas = StandIn.store().get("alarms", "hub-oak").getAsJsonObject("areas")
        val full = (2..4).map { "area-slot-$it" }
        full.forEach { id -> areas.add(id, JsonParser.parseString("""{"name": "$id", "hubFirmwareAreaID": "AREA_${id.last()}"}""")) }
        val save = list.getString(R.string.save)
        Screens.tapText(list, save)
        // taken after the tap: finding and drawing the button can take a while on a busy machine
        val tapped = Instant.now()
        // (read from the stand-in's answers: a request is recorded as received before it is handled)
        Screens.waitFor("the new area refused") { StandIn.server().requests().contains("POST /alarms/hub-oak/areas -> 409") }
        full.forEach { areas.remove(it) }
        fun enabledSave(n: SemanticsNode): Boolean = clickables(n).any { c ->
            SemanticsProperties.Disabled !in c.config && (listOf(c) + c.children).any { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { s -> s.text == save } }
        }
        // (the button takes one tap in 500 ms of the real clock, counted from the tap above)
        Screens.waitFor("Save enabled again") {
            Screens.draw(list); Instant.now().isAfter(tapped.plusMillis(600)) && roots(list.window.decorView).any { enabledSave(it.semanticsOwner.unmergedRootSemanticsNode) }
        }
        Screens.tapText(list, save)
        Screens.waitFor("the area created") {
            StandIn.store().get("alarms", "hub-oak").getAsJsonObject("areas").entrySet()
                .any { it.value.asJsonObject.get("name").asString == "Garage" }
        }
        val chooseSensors = list.getString(R.string.alarm_setup_select_sensors_title)
        Screens.waitFor("the new area's sensors to choose") { shown(list).contains(chooseSensors) }
        // The hub's back door is chosen for the new area; Done moves it there, then the area's sensors show.
        Screens.waitFor("the hub's sensors offered") { shown(list).contains("Back door") }
        Screens.tapText(list, "Back door")
        Screens.tapText(list, list.getString(R.string.display_mode_done_btn))
        Screens.waitFor("the back door in the new area") {
            val hub = StandIn.store().get("alarms", "hub-oak")
            val garage = hub.getAsJsonObject("areas").entrySet().first { it.value.asJsonObject.get("name").asString == "Garage" }.key
            hub.getAsJsonObject("devices").getAsJsonObject("dev-back-door").getAsJsonArray("areaIDs").any { it.asString == garage }
        }
        Screens.waitFor("the area's sensors shown") { !shown(list).contains(chooseSensors) }
        list.finish()

        // The siren's sound test, from its settings: the hub sounds it in test mode; Continue ends test mode.
        Screens.tapText(house, settings)
        val sirenList = Screens.next(AlarmDeviceSettingsActivity::class.java)
        Screens.waitFor("the siren in the hub's devices") { shown(sirenList).contains("Hall siren") }
        // As a user would, after the list has taken in the hub's details (a later answer would replace the siren's).
        val listModel = ViewModelProvider(sirenList, AlarmDeviceSettingsViewModelFactory())[AlarmDeviceSettingsViewModel::class.java]
        Screens.waitFor("the hub's details taken in") { (listModel.getAlarmStateFlow().value as? OperationResult.Success)?.value is AlarmHub }
        Screens.tapText(sirenList, "Hall siren")
        // Its device information names the firmware version row as such.
        Screens.waitFor("the siren's firmware row") { shown(sirenList).contains(sirenList.getString(R.string.universal_firmware_version)) }
        Screens.tapText(sirenList, sirenList.getString(R.string.AlarmDeviceSettings_sirenTestAction))
        Screens.tapText(sirenList, sirenList.getString(R.string.frecit_btn_continue))
        Screens.waitFor("the hub in test mode") { testMode() }
        Screens.tapText(sirenList, sirenList.getString(R.string.global_continue))
        Screens.waitFor("the siren sounded") { StandIn.store().received("PUT", "alarms/hub-oak/devices/dev-siren/test-device").isNotEmpty() }
        Screens.tapText(sirenList, sirenList.getString(R.string.cont))
        Screens.waitFor("the hub out of test mode after the siren test") { !testMode() }
        sirenList.finish()

        // A break-in sensor on the hub (the test's own data edit), renamed, then removed, from its settings.
        val window = JsonParser.parseString("""{"type": "BreakInSensor", "name": "Window sensor", "serialNumber": "V000000001",
            "location": "Hallway", "areaIDs": [], "fullArmMode": "ALARM", "sensitivity": 2, "status": {"online": true}}""")
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("devices").add("dev-window", window)
        // ... and a button whose battery is fine: its settings' battery row reads so.
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("devices").add("dev-button", JsonParser.parseString(
            """{"type": "Button", "name": "Bed button", "serialNumber": "N000000001", "location": "Hallway", "areaIDs": [],
            "status": {"online": true, "lowBattery": false}}"""))
        Screens.tapText(house, settings)
        val devices = Screens.next(AlarmDeviceSettingsActivity::class.java)
        Screens.waitFor("the button in the hub's devices") { shown(devices).contains("Bed button") }
        Screens.tapText(devices, "Bed button")
        Screens.waitFor("the button's battery good") { shown(devices).contains(devices.getString(R.string.battery_good)) }
        devices.onBackPressedDispatcher.onBackPressed(); Screens.step()
        Screens.waitFor("the break-in sensor in the hub's devices") { shown(devices).contains("Window sensor") }
        Screens.tapText(devices, "Window sensor")
        val pencil = Screens.waitFor("the name's edit icon") { Screens.draw(devices); beside(devices, "Window sensor") }
        pencil.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
        val name = Screens.waitFor("the name field") { Screens.draw(devices); node(devices, SemanticsActions.SetText) }
        name.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Garden window"))
        Screens.tapText(devices, devices.getString(R.string.continue_button_text))
        tapInDialog(devices.getString(R.string.leave))
        Screens.waitFor("the new name on the stand-in") { windowSensor()?.get("name")?.asString == "Garden window" }
        repeat(2) { devices.onBackPressedDispatcher.onBackPressed(); Screens.step() }
        Screens.waitFor("the list showing the new name") { shown(devices).let { it.contains("Garden window") && !it.contains("Window sensor") } }
        Screens.tapText(devices, "Garden window")
        Screens.tapText(devices, devices.getString(R.string.keypad_key))
        Screens.tapText(devices, devices.getString(R.string.Disconnect))
        tapInDialog(devices.getString(R.string.string_7f14016f))
        Screens.waitFor("the sensor removed from the stand-in hub") { windowSensor() == null }
        Screens.waitFor("the list without the sensor") { shown(devices).let { it.contains("Hall siren") && !it.contains("Garden window") } }
        devices.finish()

        // Alarm users: the page's "alarm areas access" invites Bo Park by his phone number to the hub.
        Screens.tapText(house, house.getString(R.string.alarm_areas_access))
        val invite = Screens.next(InvitePersonToLockActivity::class.java)
        Screens.tap(Screens.waitFor("the new contact choice") { invite.findViewById<View>(R.id.access_contact_new_contact) })
        val phone = Screens.waitFor("the phone entry") { invite.findViewById<EditText>(R.id.phone_entry) }
        Screens.tap(invite.findViewById(R.id.country_code_rel)!!)
        val countries = Screens.waitFor("the country list") {
            (invite.supportFragmentManager.findFragmentByTag("COUNTRY PICKER") as CountryPicker?)?.listView?.takeIf { it.adapter != null }
        }
        val us = (0 until countries.adapter.count).first { (countries.adapter.getItem(it) as Country).code == "US" }
        countries.performItemClick(null, us, countries.adapter.getItemId(us))
        phone.setText("415 555 0102")
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        Screens.step()
        invite.findViewById<EditText>(R.id.first_name)!!.setText("Bo")
        invite.findViewById<EditText>(R.id.last_name)!!.apply { setText("Park") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        Screens.waitFor("the access screen") { invite.findViewById<View>(R.id.access_control_lock_list)?.isShown == true }
        Screens.tap(invite.findViewById(R.id.invite_top_panel_action_button)!!)
        Screens.waitFor("the invite screen closed") { invite.isDestroyed }
        assertEquals("user", StandIn.store().get("houses", "h-oak").getAsJsonObject("users").getAsJsonObject("u-bo").get("UserType").asString)

        // Panic: the top bar's panic icon held for 3 s opens the panic screen; its Cancel before the countdown ends
        // sends nothing; held again, its countdown sends the panic alarm.
        val topBar = house.findViewById<View>(R.id.topBar)!!
        val icon = Screens.waitFor("the panic icon") {
            Screens.draw(house)
            clickables(((topBar as ViewGroup).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode).maxByOrNull { it.boundsInRoot.left }
        }.boundsInRoot.center
        fun holdPanic(): PanicButtonFragment {
            val down = SystemClock.uptimeMillis()
            topBar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, icon.x, icon.y, 0))
            // the press is taken after the tap-indication delay (a coroutine delay on the real clock); then 3 s held
            val pressed = Instant.now().plusMillis(500)
            Screens.waitFor("the press taken") { Instant.now().isAfter(pressed) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
            topBar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, icon.x, icon.y, 0))
            return Screens.waitFor("the panic screen") { house.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as? PanicButtonFragment }
        }
        // Pressed, dragged off the icon and let go: the press is cancelled, so no click shows the tooltip.
        val tooltip = house.findViewById<View>(R.id.tooltip)!!.apply { visibility = View.GONE }
        val down = SystemClock.uptimeMillis()
        topBar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, icon.x, icon.y, 0))
        val pressed = Instant.now().plusMillis(500)
        Screens.waitFor("the press taken") { Instant.now().isAfter(pressed) }
        for (action in listOf(MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
            topBar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, icon.x, icon.y + 400, 0))
        Screens.step()
        assertEquals(View.GONE, tooltip.visibility)
        val cancelled = holdPanic()
        Screens.tapText(house, house.getString(R.string.cancel_message_button))
        Screens.waitFor("the panic screen closed") { !cancelled.isAdded }
        assertEquals(0, StandIn.store().received("POST", "alarms/hub-oak/action").size)
        holdPanic()
        Screens.waitFor("the panic alarm sent") { StandIn.server().requests().contains("POST /alarms/hub-oak/action -> 200") }
        assertEquals("PANIC", StandIn.store().get("alarms", "hub-oak").getAsJsonObject("status").getAsJsonArray("areaAlarmState")[0].asJsonObject.get("reason").asString)
    }

    private fun clickables(n: SemanticsNode): List<SemanticsNode> =
        (if (SemanticsActions.OnClick in n.config) listOf(n) else emptyList()) + n.children.flatMap(::clickables)

    private fun node(activity: Activity, action: SemanticsPropertyKey<*>): SemanticsNode? {
        fun find(n: SemanticsNode): SemanticsNode? =
            n.takeIf { action in n.config } ?: n.children.firstNotNullOfOrNull(::find)
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())
        return roots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun windowSensor() =
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("devices").getAsJsonObject("dev-window")

    /** The icon drawn at the right end of the row showing [text] (a field's trailing icon). */
    private fun beside(activity: Activity, text: String): SemanticsNode? {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::all)
        val nodes = roots(activity.window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        val row = nodes.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.EditableText)?.text == text }?.boundsInRoot ?: return null
        return nodes.firstOrNull { SemanticsActions.OnClick in it.config && it.boundsInRoot.center.y in row.top..row.bottom && it.boundsInRoot.left > row.center.x }
    }

    /** Taps the button showing [text] (in any case) in the dialog on screen (a window of its own). */
    @Suppress("UNCHECKED_CAST")
    private fun tapInDialog(text: String) {
        fun shows(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.equals(text, ignoreCase = true) } || n.children.any(::shows)
        fun find(n: SemanticsNode): SemanticsNode? = n.children.firstNotNullOfOrNull(::find) ?: n.takeIf { SemanticsActions.OnClick in it.config && shows(it) }
        val button = Screens.waitFor("\"$text\" in a dialog") {
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList().asReversed()
                .flatMap(::roots).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.step()
    }

    private fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())

    private fun testMode(): Boolean =
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("status").get("testModeEnabled").asBoolean

    private fun areaState(): String? =
        StandIn.store().get("alarms", "hub-oak").getAsJsonObject("areas").getAsJsonObject("area-home").get("armState").asString

    companion object {
        /** Signs in and opens the house of that name from the keychain. */
        fun openHouse(email: String, password: String, name: String): HouseActivity {
            val keychain = SignIn.toKeychain(email, password)
            val row = Screens.waitFor("$name on the keychain") { findText(keychain.window.decorView, name) }
            var clickable: View = row
            while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
            Screens.tap(clickable)
            return Screens.next(HouseActivity::class.java)
        }

        /**
         * The screen's texts once drawn: a lazy list composes its rows when the window is drawn,
         * which Robolectric does not do by itself.
         */
        fun shown(activity: Activity): List<String> {
            val v = activity.window.decorView
            v.draw(Canvas(Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
            Screens.step()
            return Screens.texts(activity)
        }

        fun findText(view: View, text: String): View? {
            if (view.visibility != View.VISIBLE) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
            return null
        }
    }
}
