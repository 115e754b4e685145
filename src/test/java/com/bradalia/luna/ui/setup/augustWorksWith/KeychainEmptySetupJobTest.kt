package com.bradalia.luna.ui.setup.augustWorksWith

import android.content.Intent
import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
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
 * The empty keychain's two ways into setup: a user with no device
 * taps "Add device", which passes the setup rules (GET geofence/perimeterRules) and opens device setup
 * with its picker; "Connect Airbnb" finds that partner (GET partners) and opens its works-with screen, whose
 * connect button asks for the partner's sign-in page (GET partners/oauthurl) and opens it in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class KeychainEmptySetupJobTest {

    companion object {
        /** The shared data file, with Dee (no house, no device) and the Airbnb partner. */
        @JvmStatic
        @BeforeClass
        fun data() {
            val data = JsonParser.parseString(File(System.getProperty("standin.data", "stubs/server/data.json")).readText()).asJsonObject
            data.getAsJsonObject("users").add("u-dee", JsonParser.parseString("""{"UserID": "u-dee", "FirstName": "Dee", "LastName": "Moss",
                "Email": "dee@example.com", "PhoneNo": "+14155550177", "locale": {"language": "en", "country": "US"},
                "password": "Tall-Maple-Tree-93", "legal": {"approved": true, "optional": [], "documents": []}}"""))
            data.getAsJsonObject("partners").add("579a5dfaf1a1227b4049a2af", JsonParser.parseString("""{"name": "Airbnb",
                "partnerTagline": "Give guests a key for their stay", "tags": ["featured"], "oauthURL": "https://partner.example/airbnb/oauth"}"""))
            val file = File.createTempFile("setup-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("standin.data", file.path)
        }
    }

    @Test
    fun theEmptyKeychainLeadsToSetupAndToAirbnb() {
        val keychain = SignIn.toKeychain("dee@example.com", "Tall-Maple-Tree-93")
        val addDevice = keychain.getString(R.string.add_device)
        Screens.waitFor("the empty keychain") { Screens.texts(keychain).contains(addDevice) }

        Screens.tapText(keychain, addDevice)
        val setup = Screens.next(NewDeviceSetupActivity::class.java)
        Screens.waitFor("the device picker") { Screens.texts(setup).contains("Smart locks") }
        assertTrue(StandIn.server().requests().any { it.startsWith("GET /geofence/perimeterRules") })

        Screens.tapText(keychain, keychain.getString(R.string.connect_airbnb_description))
        val works = Screens.next(WorksWithIntegrationActivity::class.java)
        val connect = Screens.waitFor("the partner's connect button") { works.findViewById<View>(R.id.fragment_worksWith_integration_connect_button) }
        assertTrue(StandIn.server().requests().any { it.startsWith("GET /partners ") })

        Screens.tap(connect)
        Screens.waitFor("the partner's sign-in page in the browser") {
            Screens.started.any { it.action == Intent.ACTION_VIEW && it.dataString == "https://partner.example/airbnb/oauth" }
        }
        assertTrue(StandIn.server().requests().any { it.startsWith("GET /partners/oauthurl") && it.contains("579a5dfaf1a1227b4049a2af") })
    }
}
