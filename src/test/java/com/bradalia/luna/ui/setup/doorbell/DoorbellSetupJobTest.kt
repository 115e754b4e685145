package com.bradalia.luna.ui.setup.doorbell

import android.Manifest
import android.net.wifi.WifiManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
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
 * Job 25 of the setup area (shared/jobs/setup.md): a new video doorbell, picked in device setup, is
 * found by its access point, put in the user's house and registered (POST doorbells/{houseID}); the user
 * picks the home network and its password, and the setup joins the doorbell's access point and hands
 * them over, encrypted with a key the app keeps hidden (the stand-in doorbell keeps them as received and
 * can't read them, so it never comes online: the job ends there on the stand-ins).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DoorbellSetupJobTest {

    @Test
    fun aNewDoorbellIsFoundAndRegisteredInTheHouse() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NEARBY_WIFI_DEVICES)
        // the phone is on the home network; the new doorbell's access point is in range
        val air = WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]")
            .inRange("August Doorbell Cam D100000077", "02:00:00:00:00:77", "[ESS]").join("Elm Home")
        val device = StandInWifiDevice.doorbell("D100000077").networkInRange("Elm Home", "elm-secret").start()

        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val host = Screens.next(NewDeviceSetupActivity::class.java)
        tapText(host, "Video doorbell")
        Screens.next(ISSNewDeviceSetupActivity::class.java)
        val intro = Screens.next(SetupStepIntroActivity::class.java)
        tapText(intro, intro.getString(R.string.intro_universal_button_text_continue))

        val setup = Screens.next(MarsSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the welcome step") { setup.findViewById<View>(R.id.doorbell_setup_positive_button)?.takeIf { it.isShown } })
        Screens.tap(Screens.waitFor("the house choice: ${Screens.texts(setup)}", 60_000) {
            setup.findViewById<View>(R.id.fragment_setup_house_continue_btn)?.takeIf { it.isShown }
        })
        val doorbell = Screens.waitFor("the doorbell on the stand-in") {
            StandIn.store().table("doorbells").entrySet().firstOrNull { it.value.asJsonObject.get("serialNumber").asString == "D100000077" }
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
        assertTrue(shadowOf(air.accessPoint("August Doorbell Cam D100000077")).boundSocketCount() > 0)
        // then lets the access point go: the phone is back on the home network
        val wifi = app.getSystemService(WifiManager::class.java)!!
        Screens.waitFor("the phone back on the home network") { wifi.connectionInfo.ssid == "\"Elm Home\"" }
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
