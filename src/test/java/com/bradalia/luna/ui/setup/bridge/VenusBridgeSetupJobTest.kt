package com.bradalia.luna.ui.setup.bridge

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import standin.devices.StandInWifiDevice
import standin.devices.WifiAir

/**
 * A Wi-Fi bridge's typed serial is routed to the bridge
 * setup; the user picks the lock it serves and the home network; the bridge is registered for the lock
 * (POST bridges), the phone joins the bridge's access point and hands it the network (stand-in bridge
 * StandInWifiDevice at the device address of the app's settings), the bridge comes online, and its
 * signals, read through a remote status of the lock, end the setup (RESULT_OK).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class VenusBridgeSetupJobTest {

    @Test
    fun aNewBridgeIsSetUpForTheLock() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.NEARBY_WIFI_DEVICES)
        StandIn.store().data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)
        StandIn.store().data.getAsJsonObject("products").add("4p5cL7dy_CN_1", JsonParser.parseString("""{"deviceType": "bridge",
            "serialPrefix": "C1", "resources": {"publicName": "Wi-Fi bridge", "mainImageUrls": {}}, "capabilities": {
            "numberOfDevicesSupported": 1, "standAlone": false, "supportsQR": true, "setupTypeSupported": [], "wifiFrequencies": []}}"""))
        val air = WifiAir.start(app).inRange("Elm Home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]")
            .inRange("Connect C100000001", "02:00:00:00:00:c1", "[ESS]").join("Elm Home")
        // the lock's state, which the bridge will read; the bridge, placed with good signals, answers on its access point
        val lock = StandIn.store().get("locks", "6F0B2D8E41A7453C9D2E7B1A0C5F3E91")
        lock.add("LockStatus", JsonParser.parseString("""{"status": "locked"}"""))
        lock.addProperty("messagingProtocol", "mqtt")
        lock.addProperty("messagingURL", "mqtt://stage-mqtt.broker.example:1883")
        val device = StandInWifiDevice.bridge("C100000001").networkInRange("Elm Home", "elm-secret").signal(-55, -60).start()

        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)
        Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText("C100000001")
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)
        Screens.next(ISSNewDeviceSetupActivity::class.java)

        val setup = Screens.next(VenusSetupActivity::class.java)
        tapText(setup, "Front Door")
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

        val bridge = Screens.waitFor("the bridge on the stand-in") {
            StandIn.store().table("bridges").entrySet().firstOrNull { it.value.asJsonObject.get("serialNumber")?.asString == "C100000001" }
        }.value.asJsonObject
        assertEquals("6F0B2D8E41A7453C9D2E7B1A0C5F3E91", bridge.getAsJsonArray("locks")[0].asJsonObject.get("LockID").asString)
        // the phone joins the bridge's access point and hands it the home network there (over that network's sockets)
        Screens.waitFor("the bridge on the home network", 30_000) { device.wifiSsid() }
        assertEquals("elm-secret", device.wifiPassword())
        assertTrue(shadowOf(air.accessPoint("Connect C100000001")).boundSocketCount() > 0)
        Screens.waitFor("the setup's end", 30_000) { setup.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(setup).resultCode)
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
