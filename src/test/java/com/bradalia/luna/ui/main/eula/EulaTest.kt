package com.bradalia.luna.ui.main.eula

import android.view.View
import android.widget.CheckBox
import com.bradalia.luna.R
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.startup.LandingPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna

/**
 * A user whose EULA the stand-in holds as not accepted (data.json's bo@example.com) signs in; the
 * keychain opens the EULA screen, which accepts only once the privacy policy is ticked, and the
 * acceptance (without marketing offers) is what the stand-in receives and keeps. When the stand-in then
 * ends the account's sessions, opening the program again meets a 401 and signs the user out (forced).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class EulaTest {

    @Test
    fun theKeychainAsksForTheEulaAndTheAcceptanceIsSent() {
        SignIn.toKeychain("bo@example.com", "Gate-Key-77")
        val eula = Screens.next(EulaActivity::class.java)
        val agree = Screens.waitFor("the EULA screen") { eula.findViewById<View>(R.id.eula_i_agree_button) }
        assertFalse(agree.isEnabled)
        eula.findViewById<CheckBox>(R.id.accept_offers_check_box)!!.isChecked = false
        Screens.tap(eula.findViewById<CheckBox>(R.id.privacy_policy_check_box)!!)
        Screens.tap(agree)

        val sent = Screens.waitFor("the acceptance") { StandIn.store().received("PUT", "users/me/legal").firstOrNull() }
        assertTrue(sent.json().asJsonObject.get("approved").asBoolean)
        assertEquals(0, sent.json().asJsonObject.getAsJsonArray("optional").size())
        assertTrue(StandIn.store().user("u-bo").getAsJsonObject("legal").get("approved").asBoolean)

        // the account's sessions end at the stand-in; opening the program again meets a 401: signed out to the welcome screen
        StandIn.store().endSessions("u-bo")
        var screen = Screens.launch()
        while (screen !is AugustSetupOnboardingActivity) {
            screen = Screens.nextOf(AugustSetupOnboardingActivity::class.java, LandingPage::class.java)
        }
    }
}
