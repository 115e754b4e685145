package com.bradalia.luna.ui.setup.augustAccess

import android.app.Activity
import android.app.AlertDialog
import android.app.Instrumentation
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.system.proxy.DeepLinkProxyActivity
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerV2Activity
import com.bradalia.luna.ui.setup.augustAccessV2.amazon.KeyByAmazonPartnerActivity
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna

/**
 * The drawer's partners item lists the partners by
 * tag (GET partners, partners/tags, apps/mine); a partner opens its page, which shows what it does,
 * and its connect button opens the partner's sign-in page (GET partners/oauthurl) in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PartnersJobTest {

    @Test
    fun aPartnerIsFoundAndItsPageOpens() {
        // Key by Amazon and Alexa: the partners the program knows by their ids; Ann's Alexa is linked.
        val partners = StandIn.store().table("partners")
        partners.add(KEY_BY_AMAZON, JsonParser.parseString("""{"name": "Key by Amazon", "tags": ["featured"],
            "partnerDescription": "In-garage delivery.", "oauthURL": "https://amazon.example/oauth"}"""))
        partners.add(ALEXA, JsonParser.parseString("""{"name": "Alexa", "tags": ["featured"],
            "partnerDescription": "Lock by voice.", "appToAppLinkingURLs":
            {"main": "https://alexa.example/link", "fallback": "https://alexa.example/link-web"}}"""))
        StandIn.store().data.getAsJsonObject("appFeatures").addProperty("supportAppToAppLink", true)
        val ann = StandIn.store().user("u-ann").apply { addProperty("alexaLinked", true) }

        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_august_access, 0)
        val list = Screens.next(AugustAccessActivity::class.java)
        val page = open(list, "Tidy Crew")
        Screens.waitFor("the partner's page") {
            Screens.texts(page).contains("Tidy Crew opens the door with a key that works only during the visit.")
        }
        // linking: the partner's sign-in page (its OAuth URL) opens in the browser
        val connect = Screens.waitFor("the connect button") {
            page.findViewById<TextView>(R.id.action_button)?.takeIf { it.isShown && it.text.contains("Tidy Crew") }
        }
        Screens.tap(connect)
        Screens.waitFor("the partner's sign-in page") {
            Screens.started.firstOrNull { it.data?.toString() == "https://partner.example/oauth" }
        }
        Screens.tap(page.findViewById<View>(R.id.home)!!)

        // Key by Amazon: its sign-in page opens; Amazon hands the outcome back through the app's link (host
        // "oauth", path /keybyamazon): the partner's page shows it on the Amazon result screen.
        val amazon = open(list, "Key by Amazon")
        Screens.tap(Screens.waitFor("Key by Amazon's connect button") {
            amazon.findViewById<TextView>(R.id.action_button)?.takeIf { it.isShown && it.text.contains("Key by Amazon") }
        })
        Screens.waitFor("Amazon's sign-in page") { Screens.started.firstOrNull { it.data?.toString() == "https://amazon.example/oauth" } }
        // Canceled at Amazon, the partner not linked: the result screen says so (from the partner's state).
        fun amazonHandsBack(completion: String): KeyByAmazonPartnerActivity {
            Robolectric.buildActivity(DeepLinkProxyActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("https://oauth/keybyamazon?completion=$completion"))).setup()
            val back = Screens.waitFor("the link back to the partner's page") {
                Screens.started.firstOrNull { it.hasExtra("amazonSetupResult") }
            }
            // a single-top link to the open partner page: the system hands it to that page (onNewIntent)
            Screens.started.remove(back)
            Instrumentation().callActivityOnNewIntent(amazon, back)
            return Screens.next(KeyByAmazonPartnerActivity::class.java)
        }
        val canceled = amazonHandsBack("canceled")
        val canceledText = canceled.getString(R.string.setupAugustAccessAmazonResultCanceled, "Key by Amazon")
        Screens.waitFor("Amazon's canceled outcome") { Screens.texts(canceled).contains(canceledText) }
        canceled.finish()
        // Linked at Amazon: the setup is complete.
        ann.add("linkedPartners", JsonArray().apply { add(KEY_BY_AMAZON) })
        val result = amazonHandsBack("success")
        val complete = result.getString(R.string.setupAugustAccessAmazonResultComplete, "Key by Amazon")
        Screens.waitFor("Amazon's outcome") { Screens.texts(result).contains(complete) }
        result.finish()
        Screens.tap(amazon.findViewById<View>(R.id.home)!!)

        // Alexa: linked (GET alexa/link-status), unlinked from its page (DELETE alexa); then its Connect button
        // opens Alexa's linking page.
        val alexa = open(list, "Alexa")
        Screens.tap(Screens.waitFor("Alexa's unlink button") { alexa.findViewById<TextView>(R.id.negative_button)?.takeIf { it.isShown } })
        val dialog = Screens.waitFor("the disconnect question") { ShadowDialog.getLatestDialog() as? AlertDialog }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.waitFor("Alexa unlinked") { !ann.get("alexaLinked").asBoolean }
        Screens.tap(Screens.waitFor("Alexa's connect button") {
            alexa.findViewById<TextView>(R.id.action_button)?.takeIf { it.isShown && it.text == alexa.getString(R.string.connect_with_alexa) }
        })
        Screens.waitFor("Alexa's linking page") { Screens.started.firstOrNull { it.data?.host == "alexa.example" } }
    }

    /** Taps the partner's cell in the partners list: its page opens. */
    private fun open(list: Activity, name: String): WorksWithPartnerV2Activity {
        var clickable: View = Screens.waitFor("the partner $name") { find(list, name) }
        while (!clickable.hasOnClickListeners() && clickable.parent is View) clickable = clickable.parent as View
        Screens.tap(clickable)
        return Screens.next(WorksWithPartnerV2Activity::class.java)
    }

    private fun find(activity: Activity, text: String): View? {
        fun walk(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return walk(activity.window.decorView)
    }

    companion object {
        const val KEY_BY_AMAZON = "579a5dfaf1a1227b4049a2af"
        const val ALEXA = "579a92a5e33fc1c6719a4951"
    }
}
