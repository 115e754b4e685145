package com.bradalia.luna.ui.setup.augustAccess

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bradalia.luna.R
import com.bradalia.luna.ui.setup.augustAccessV2.WorksWithPartnerV2Activity
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandInLuna

/**
 * Job 37 of the setup area (shared/jobs/setup.md): the drawer's partners item lists the partners by
 * tag (GET partners, partners/tags, apps/mine); a partner opens its page, which shows what it does,
 * and its connect button opens the partner's sign-in page (GET partners/oauthurl) in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PartnersJobTest {

    @Test
    fun aPartnerIsFoundAndItsPageOpens() {
        val keychain = SignIn.toKeychain()
        keychain.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(R.id.drawer_august_access, 0)
        val partners = Screens.next(AugustAccessActivity::class.java)
        val cell = Screens.waitFor("the partner") { find(partners, "Tidy Crew") }
        var clickable: View = cell
        while (!clickable.hasOnClickListeners() && clickable.parent is View) clickable = clickable.parent as View
        Screens.tap(clickable)

        val page = Screens.next(WorksWithPartnerV2Activity::class.java)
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
}
