/*
 * Walks a password reset against the StandIn web API from the sign-in screen. The e-mail code is
 * read straight from StandIn's store, typed into the screen, and opens the password change. Saving
 * the change leads to the keychain. Signing out then returns to the welcome screen. A phone
 * sign-in with the new password must succeed and be the only session request after the first.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow

import android.view.View
import android.widget.EditText
import com.bradalia.luna.R
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity
import org.junit.Assert.assertEquals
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
 * Forgot password on the web API stand-in: the e-mail code the stand-in sends lets ann@example.com set a
 * new password, which lands on the keychain; signing out (user settings) leads back to the welcome
 * screen, and signing in by phone with the new password opens the keychain again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ForgotPasswordTest {

    @Test
    fun aForgottenPasswordIsResetByEmailCodeThenUsedToSignInByPhone() {
        val login = SignIn.openSignInScreen()
        Screens.tap(login.findViewById<View>(R.id.forgotPassword)!!)
        val forgot = Screens.next(ForgotPasswordActivity::class.java)
        forgot.findViewById<EditText>(R.id.forgotPasswordEmailField)!!.setText(SignIn.EMAIL)
        Screens.tap(forgot.findViewById<View>(R.id.forgotPasswordSendCodeViaEmail)!!)
        // waitFor polls until the store holds a code keyed by the identifier with its "email:"
        // prefix.
        val code = Screens.waitFor("the e-mail code") { StandIn.store().code("email:" + SignIn.EMAIL) }
        // The code field appears only after the send step, so it is awaited rather than looked up
        // at once.
        Screens.waitFor("the code field") { forgot.findViewById<EditText>(R.id.signup_flow_enter_email_code_field) }.setText(code)
        Screens.tap(forgot.findViewById<View>(R.id.signup_flow_validate_email_code_continue_button)!!)

        val change = Screens.next(ChangePasswordActivity::class.java)
        change.findViewById<EditText>(R.id.passwordField)!!.setText("Fresh-Cedar-Path-58")
        change.findViewById<EditText>(R.id.confirmPasswordField)!!.setText("Fresh-Cedar-Path-58")
        Screens.tap(change.findViewById<View>(R.id.saveChangesButton)!!)
        val keychain = SignIn.finish()
        // The user record "u-ann" in the store holds the new password exactly as typed, so the
        // change reached the server.
        assertEquals("Fresh-Cedar-Path-58", StandIn.store().user("u-ann").get("password").asString)

        Screens.tap(keychain.findViewById<View>(R.id.settings)!!)
        val settings = Screens.next(UserSettingsActivity::class.java)
        Screens.tap(settings.findViewById<View>(R.id.sign_out)!!)
        // Signing out asks for confirmation, and confirmDialog accepts it before the welcome
        // screen opens.
        Screens.confirmDialog()
        val welcome = Screens.next(AugustSetupOnboardingActivity::class.java)

        Screens.tapText(welcome, welcome.getString(R.string.welcome_sign_in))
        SignIn.submit(Screens.next(com.bradalia.luna.ui.firstRun.LoginActivity::class.java), "+14155550101", "Fresh-Cedar-Path-58", byPhone = true)
        SignIn.finish()
        // Two session POSTs are expected in all. drop(1) skips the first and leaves only the phone
        // sign-in, whose identifier must be "phone:+14155550101".
        assertEquals(listOf("phone:+14155550101"), StandIn.store().received("POST", "session").map { it.json().asJsonObject.get("identifier").asString }.drop(1))
    }
}
