package com.bradalia.luna.ui.setup.doorbell

import android.Manifest
import android.net.wifi.WifiManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradalia.luna.R
import android.webkit.WebView
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import com.bradalia.luna.ui.setup.InstallationInstructionActivity
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.common.deviceSetupAddOwners.DeviceSetupAddOwnersActivity
import com.google.gson.JsonParser
import java.io.File
import org.junit.BeforeClass
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.setupSteps.SetupStepIntroActivity
import com.google.android.material.navigation.NavigationView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.StandInWifiDevice
import standin.devices.WifiAir

/**
 * A new video doorbell (a Hydra), picked in device setup, is
 * found by its access point, put in the user's house and registered (POST doorbells/{houseID}); the user
 * picks the home network and its password, and the setup joins the doorbell's access point and hands
 * them over, encrypted with a key the app keeps hidden (the stand-in doorbell keeps them as received and
 * does not read them; it joins the network placed in its range and calls in, so its record on the web API
 * stand-in reads online with its firmware, which the app waits for). Then the doorbell router's steps:
 * add owners (PUT doorbells/{id}/adduser/{userID}), the sync-lock intro (offered with
 * the app feature syncToLock; skipped here), the doorbell intro, the install guide, the bundled
 * chime prompt (declined), the last intro and the house.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DoorbellSetupJobTest {

    companion object {
        /** The shared data file: the picker's video doorbell a Hydra (serials D3...), the sync-lock prompt on, Bo an owner of her lock. */
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("appFeatures").addProperty("syncToLock", true)
            val products = data.getAsJsonObject("products")
            products.add("LesCwlZg_DB_3", products.getAsJsonObject("a5TyfW57_DB_1").deepCopy().apply { addProperty("serialPrefix", "D3") })
            data.getAsJsonObject("devicePicker").getAsJsonObject("start").getAsJsonArray("options")
                .map { it.asJsonObject }.single { it.get("text").asString == "Video doorbell" }.addProperty("universalDeviceID", "LesCwlZg_DB_3")
            data.getAsJsonObject("houses").getAsJsonObject("h-elm").getAsJsonObject("users").getAsJsonObject("u-bo").addProperty("UserType", "superuser")
            data.getAsJsonObject("locks").entrySet().map { it.value.asJsonObject }.single { it.get("HouseID").asString == "h-elm" }
                .getAsJsonObject("users").getAsJsonObject("u-bo").addProperty("UserType", "superuser")
            val file = File.createTempFile("setup-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun aNewDoorbellIsFoundAndRegisteredInTheHouse() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NEARBY_WIFI_DEVICES)
        // the phone is on the home network; the new doorbell's access point is in range
        val air = WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]")
            .inRange("August Doorbell Cam D300000077", "02:00:00:00:00:77", "[ESS]").join("Elm Home")
        val device = StandInWifiDevice.doorbell("D300000077").networkInRange("Elm Home", "elm-secret").start()

        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val host = Screens.next(NewDeviceSetupActivity::class.java)
        tapText(host, "Video doorbell")
        Screens.next(ISSNewDeviceSetupActivity::class.java)
        val intro = Screens.next(SetupStepIntroActivity::class.java)
        tapText(intro, intro.getString(R.string.intro_universal_button_text_continue))

        val setup = Screens.next(MarsSetupActivity::class.java)
        // the Hydra's welcome steps: near the router, the sticker, power, the power check, the pulsing green light
        val positive = setup.findViewById<View>(R.id.doorbell_setup_positive_button)!!
        repeat(5) { step -> Screens.tap(Screens.waitFor("welcome step ${step + 1}") { positive.takeIf { it.isShown && it.hasOnClickListeners() } }) }
        Screens.tap(Screens.waitFor("the house choice: ${Screens.texts(setup)}", 60_000) {
            setup.findViewById<View>(R.id.fragment_setup_house_continue_btn)?.takeIf { it.isShown }
        })
        val doorbell = Screens.waitFor("the doorbell on the stand-in") {
            StandIn.store().table("doorbells").entrySet().firstOrNull { it.value.asJsonObject.get("serialNumber").asString == "D300000077" }
        }.value.asJsonObject
        assertEquals("h-elm", doorbell.get("HouseID").asString)
        // the home network, chosen from the phone's scan, and its password
        val networks = Screens.waitFor("the home network to choose") {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { d -> d.items?.any { it.toString() == "Elm Home" } == true }
        }
        val row = networks.items!!.indexOfFirst { it.toString() == "Elm Home" }
        val list = networks.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        Screens.tap(Screens.waitFor("the network's row") { list.findViewHolderForAdapterPosition(row)?.itemView })
        val password = Screens.waitFor("the password") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.inputEditText != null } }
        password.inputEditText!!.setText("elm-secret")
        Screens.tap(password.getActionButton(DialogAction.POSITIVE))
        assertTrue(Screens.texts(setup).contains(setup.getString(R.string.fragment_wifi_set_up_cached_devices_connect_text, "Elm Home")))
        // the setup joins the doorbell's access point and hands it the home network there, encrypted (kept as received)
        val sent = Screens.waitFor("the network handed to the doorbell", 30_000) { device.received().firstOrNull() }
        assertTrue(sent.size >= 32 && sent.size % 16 == 0 && !String(sent, Charsets.ISO_8859_1).contains("elm-secret"))
        assertTrue(shadowOf(air.accessPoint("August Doorbell Cam D300000077")).boundSocketCount() > 0)
        // then lets the access point go: the phone is back on the home network
        val wifi = app.getSystemService(WifiManager::class.java)!!
        Screens.waitFor("the phone back on the home network") { wifi.connectionInfo.ssid == "\"Elm Home\"" }
        // the doorbell comes online (its record on the stand-in, as it calls in: its firmware, which the app polls for); the user goes on
        Screens.tap(Screens.waitFor("the doorbell online") { positive.takeIf { setup.wifiFragmentDone && it.hasOnClickListeners() } })
        assertTrue(device.isOnline)
        // add owners: Bo, the house's other owner, gets the new doorbell too
        val owners = Screens.next(DeviceSetupAddOwnersActivity::class.java)
        tapText(owners, "Bo Park")
        val save = owners.findViewById<TextView>(R.id.btn_save_owners_setup)!!
        Screens.tap(save)
        Screens.waitFor("the owners added") { save.text == owners.getString(R.string.add_owner_setup_save_button_on_success) }
        val id = doorbell.get("doorbellID").asString
        assertEquals("superuser", StandIn.store().get("doorbells", id).getAsJsonObject("users").getAsJsonObject("u-bo").get("UserType").asString)
        Screens.tap(save)
        // the sync-lock intro (skipped), then the doorbell intro and its install guide
        val sync = Screens.next(SetupStepIntroActivity::class.java)
        Screens.waitFor("the sync-lock intro's title") { Screens.texts(sync).contains(sync.getString(R.string.intro_set_up_sync_lock_and_doorbell_title)) }
        Screens.tap(Screens.waitFor("the skip button") { sync.findViewById<View>(R.id.setup_button_skip_root)?.takeIf { it.isShown } })
        val install = Screens.next(SetupStepIntroActivity::class.java)
        tapText(install, install.getString(R.string.intro_universal_button_text_continue))
        val instructions = Screens.next(InstallationInstructionActivity::class.java)
        Screens.tap(Screens.waitFor("the guide button") { instructions.findViewById<View>(R.id.install_instructions_btn)?.takeIf { it.isShown } })
        val guide = Screens.next(DeviceInstallationWebviewActivity::class.java)
        val page = shadowOf(guide.findViewById<WebView>(R.id.webview)!!)
        assertEquals("https://api-local.vendor.example/brands/urls/summit/US/en/install-dbc3", Screens.waitFor("the guide's page") { page.lastLoadedUrl })
        guide.onBackPressedDispatcher.onBackPressed()
        // no chime came with it; the last intro opens her house
        val prompt = Screens.waitFor("the bundled chime prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.dialog_help_button_dismiss) }
        Screens.tap(prompt)
        val last = Screens.next(SetupStepIntroActivity::class.java)
        tapText(last, last.getString(R.string.intro_ring_setup_button_text))
        Screens.next(HouseActivity::class.java)
    }

    /** Taps the clickable view (or its nearest clickable ancestor) of a visible text. */
    private fun tapText(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view = Screens.waitFor("\"$text\": ${Screens.texts(activity)}") { find(activity.window.decorView) }
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        Screens.tap(view)
    }
}
