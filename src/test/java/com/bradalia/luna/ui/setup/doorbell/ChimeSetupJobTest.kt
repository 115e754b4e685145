/*
 * Runs one Robolectric test that types the serial W000000001 into device setup, walks the chime
 * setup and checks that the doorbell record in the store gained exactly one chime with that serial
 * and the chosen name. data() runs first, writing an edited copy of the data to a temp file and
 * pointing the standin.data property at it. tapText finds a shown text and taps its nearest
 * ancestor with a click listener.
 */
package com.bradalia.luna.ui.setup.doorbell

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import com.bradalia.luna.ui.setup.reskin.BarcodeScannerActivityV2
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import java.io.File

/**
 * A typed chime serial is routed to the chime
 * setup, which pairs the chime with the user's chime-capable doorbell: chosen doorbell, plugged in,
 * named, added (POST doorbells/{id}/chimes).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ChimeSetupJobTest {

    companion object {
        /** The shared data file, with a doorbell that takes a chime in Ann's house. */
        @JvmStatic
        @BeforeClass
        fun data() {
            // Starts from whatever file standin.data already names, so edits made earlier in the
            // same JVM carry over; otherwise it reads stubs/server/data.json.
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("appFeatures").addProperty("isEagleEnabled", true)
            // add replaces any existing doorbells member, so DB-porch is the only doorbell
            // offered.
            data.add("doorbells", JsonParser.parseString("""{"DB-porch": {"doorbellID": "DB-porch", "name": "Porch",
                "serialNumber": "D100000001", "HouseID": "h-elm", "HouseName": "Elm Street", "pubsubChannel": "ch-DB-porch",
                "users": {"u-ann": {"UserType": "superuser"}}, "capabilities": {"supportsAugustChime": true}}}"""))
            val file = File.createTempFile("setup-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            // The property stays set for the rest of the JVM; the temp file is deleted only at
            // exit.
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun aChimeIsPairedWithTheDoorbell() {
        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_setup, 0)
        val scanner = Screens.next(BarcodeScannerActivityV2::class.java)
        // The cannot-scan link leads to the typed serial field; the scanner itself is not used.
        Screens.tap(Screens.waitFor("the scanner") { scanner.findViewById<View>(R.id.cannot_scan_barcode_link)?.takeIf { it.isShown } })
        Screens.waitFor("the serial field") { scanner.findViewById<EditText>(R.id.serial_number_input) }.setText("W000000001")
        Screens.tap(scanner.findViewById<View>(R.id.generic_positive_btn)!!)

        Screens.next(ISSNewDeviceSetupActivity::class.java)
        val chime = Screens.next(ChimeSetupActivity::class.java)
        Screens.tap(Screens.waitFor("the start") { chime.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown } })
        tapText(chime, "Porch")
        Screens.tap(Screens.waitFor("the plug-in step") { chime.findViewById<View>(R.id.positive_button)?.takeIf { it.isShown } })
        Screens.waitFor("the name step") { chime.findViewById<EditText>(R.id.chime_name_input_inner) }.setText("Hall chime")
        Screens.tap(chime.findViewById<View>(R.id.chime_name_positive)!!)

        // Polls until the doorbell record has a chimes array; single() then fails on zero or
        // several chimes.
        val chimes = Screens.waitFor("the chime on the stand-in") {
            StandIn.store().get("doorbells", "DB-porch").get("chimes")?.asJsonArray
        }
        val added = chimes.single().asJsonObject
        assertEquals("W000000001", added.get("serialNumber").asString)
        assertEquals("Hall chime", added.get("name").asString)
    }

    /** Taps the clickable view (or its nearest clickable ancestor) of a visible text. */
    private fun tapText(activity: Activity, text: String) {
        // Depth-first search that skips subtrees that are not shown and returns the first match in
        // child order.
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var view = Screens.waitFor("\"$text\"") { find(activity.window.decorView) }
        // Climbs from the matched text to the nearest ancestor with a click listener, stopping at
        // the root.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        Screens.tap(view)
    }
}
