package com.bradalia.luna.ui.firstRun

import android.view.View
import com.bradalia.luna.R
import com.bradalia.luna.model.intermediary.LockData
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna

/**
 * Signing in by e-mail from the program's start on the web API stand-in (stubs/server, data.json's
 * ann@example.com): a phone number of Italy goes out with its leading zero; a wrong password shows the
 * password error; the right one, from an install the account does not know yet, leads to the code check,
 * where a wrong code shows the invalid-code message, a code of the wrong length is refused and stops the spinner,
 * and the code the stand-in sent opens the keychain; the first sync stores the stand-in's house and lock.
 * Prints the keychain (README: a run that signs in). One test: Luna starts once a process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignInTest {

    @Test
    fun signingInByEmailChecksPasswordAndCodeThenSyncsTheKeychain() {
        val login = SignIn.openSignInScreen()
        // a Rome number keeps its leading zero after the country code in the identifier sent
        Screens.tap(login.findViewById<View>(R.id.country_code_layout)!!)
        Screens.pickCountry(login.supportFragmentManager, "IT")
        SignIn.submit(login, "06 1234 5678", "not-the-password", byPhone = true)
        val phone = Screens.waitFor("the phone sign-in") { StandIn.store().received("POST", "session").firstOrNull() }
        assertEquals("phone:+390612345678", phone.json().asJsonObject.get("identifier").asString)
        SignIn.submit(login, SignIn.EMAIL, "not-the-password")
        val error = Screens.waitFor("the password error") { login.passwordContainer.error }
        assertEquals(login.getString(R.string.password_hint_email), error.toString())

        SignIn.submit(login, SignIn.EMAIL, SignIn.PASSWORD)
        val check = Screens.next(CredentialValidateActivity::class.java)
        // the check's spinner turns while the code goes out: frames come as the clock runs, so the snackbar's time
        // is not run through within one step
        ShadowChoreographer.setPaused(true)
        val sent = Screens.waitFor("the code sent") { StandIn.store().code("email:" + SignIn.EMAIL) }
        // the screen's word that it went out (the stand-in keeps the code before the app has its answer; a wrong
        // code typed before that answer has its message replaced by the late "code sent" one)
        Screens.waitFor("the code-sent message") { Screens.texts(check).contains(check.getString(R.string.label_new_security_code_sent)) }
        // each message is let go before the next is caused: a snackbar that replaces a showing one waits in the
        // snackbar queue, which holds it only weakly (a garbage collection meanwhile loses it)
        Screens.waitFor("the code-sent message gone") { !Screens.texts(check).contains(check.getString(R.string.label_new_security_code_sent)) }
        check.pinView.setText(((sent.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        Screens.waitFor("the invalid-code message") { Screens.texts(check).contains(check.getString(R.string.abl_invalid_code)) }
        Screens.waitFor("the invalid-code message gone") { !Screens.texts(check).contains(check.getString(R.string.abl_invalid_code)) }
        // a code of the wrong length is refused on the screen, and the spinner stops
        check.pinView.setText("12345")
        Screens.tap(check.findViewById<View>(R.id.btn_submit)!!)
        Screens.waitFor("the wrong-length message") { Screens.texts(check).contains(check.getString(R.string.invalid_pin_length)) }
        assertNotEquals(View.VISIBLE, check.spinner.visibility)

        check.pinView.setText(sent)
        val keychain = SignIn.finish()
        val houses = Screens.waitFor("the house on the keychain") { keychain.adapter?.houses?.map { it.name }?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Elm Street"), houses)
        assertEquals(listOf("Front Door"), SQLite.select().from(LockData::class.java).queryList().map { it.lockName })
        assertTrue(StandIn.store().received("POST", "validate/email").size == 2)
        println("Keychain of ${SignIn.EMAIL}: houses $houses, locks of ${houses[0]}: " +
            SQLite.select().from(LockData::class.java).queryList().map { it.lockName })
    }
}
