/*
 * Drives account creation from the welcome screen against the StandIn web API. The test fills the
 * sign-up form and submits it twice before any answer. It feeds a gallery photo back as the
 * picker's result, then enters the e-mail code and the phone code taken from StandIn's store.
 * After one "no code" resend through the dialogs, it checks the store. There must be one created
 * user and one legal acceptance, with a 2048-byte photo upload.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.commons.libextensions.PinEntryView
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.setup.SetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.Screens
import standin.SignIn
import standin.StandIn
import standin.StandInLuna
import java.io.File

/**
 * Creating an account from the welcome screen on the web API stand-in: name, e-mail, phone and
 * password, a photo from the gallery, then the e-mail code and the phone code the stand-in sends; the
 * account is made with its picture, its EULA accepted, and the program ends on the (empty) keychain.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInLuna::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SignUpTest {

    @Test
    fun aNewUserCreatesAnAccountWithEmailAndPhoneCodes() {
        val welcome = Screens.launch() as AugustSetupOnboardingActivity
        Screens.tapText(welcome, welcome.getString(R.string.get_started))
        // Get started passes through SetupActivity before SignupActivity, and both are awaited in
        // that order.
        Screens.next(SetupActivity::class.java)
        val signup = Screens.next(SignupActivity::class.java)

        signup.findViewById<EditText>(R.id.fragment_signup_user_info_first_edit)!!.setText("Dee")
        signup.findViewById<EditText>(R.id.fragment_signup_user_info_last_edit)!!.setText("Moss")
        signup.findViewById<EditText>(R.id.email)!!.setText("dee@example.com")
        Screens.tap(signup.findViewById<View>(R.id.on_country_code_click)!!)
        // The country picker belongs to the child fragment manager of the first child fragment of
        // the first fragment, so that manager is passed to pickCountry, not the activity's.
        val info = signup.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        Screens.pickCountry(info.childFragmentManager, "US")
        signup.findViewById<EditText>(R.id.fragment_signup_user_info_phone)!!.setText("4155550177")
        val password = signup.findViewById<EditText>(R.id.password)!!
        password.setText("Tall-Maple-Tree-93!")
        // create, then the keyboard's action before the answer: one account is made
        Screens.step()
        // The click and the keyboard's DONE follow with no step between. The single users POST
        // checked at the end shows the second submit made no second account.
        signup.findViewById<View>(R.id.fragment_signup_user_info_create_account)!!.performClick()
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)

        // a photo from the gallery: the system's picker (not the app's) answers with the chosen picture
        val gallery = Screens.waitFor("the photo step") { signup.findViewById<View>(R.id.fragment_signup_collect_photo_gallery) }
        // Clearing started intents means only intents from the gallery tap are searched below.
        Screens.started.clear()
        Screens.tap(gallery)
        val picker = Screens.waitFor("the photo picker") {
            // The picker is an implicit intent with no component. The permission request is
            // implicit too, so it is excluded by its action.
            Screens.started.firstOrNull { it.component == null && it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        }
        // 2048 bytes are written here, the same length the photo upload's body must have at the
        // end.
        val photo = File(signup.cacheDir, "dee.jpg").apply { writeBytes(ByteArray(2048) { (it % 251).toByte() }) }
        Screens.coverBySystemScreen(signup)
        // Delivers RESULT_OK for the picker intent, with a file Uri to the written photo.
        shadowOf(signup).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // takeIf yields null until the continue button is VISIBLE, so it is tapped only once
        // shown.
        Screens.tap(Screens.waitFor("the continue button") {
            signup.findViewById<View>(R.id.fragment_signup_collect_photo_continue)?.takeIf { it.visibility == View.VISIBLE }
        })
        val emailCode = Screens.waitFor("the e-mail code") { StandIn.store().code("email:dee@example.com") }
        Screens.waitFor("the code step") { signup.findViewById<PinEntryView>(R.id.tfa_pin_view) }.setText(emailCode)

        // The first phone code is kept so a resent code can be told apart from it.
        val firstPhoneCode = Screens.waitFor("the phone code") { StandIn.store().code("phone:+14155550177") }
        // The instruction text changing to tfa_confirm_code marks the move from the e-mail step to
        // the phone step.
        Screens.waitFor("the phone code step") {
            signup.findViewById<View>(R.id.tfa_instruction_text)?.let { (it as android.widget.TextView).text.toString() == signup.getString(R.string.tfa_confirm_code) }
        }
        // no code came: the number typed again, its country picked, is sent in the international form
        val shown = ShadowDialog.getLatestDialog()
        Screens.tap(signup.findViewById<View>(R.id.twofactor_no_code)!!)
        // getLatestDialog still returns the earlier dialog until a new one shows, so identity with
        // "shown" is excluded. The same check against "confirm" follows for the entry dialog.
        val confirm = Screens.waitFor("the number's confirmation") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it !== shown } }
        Screens.tap(confirm.getActionButton(DialogAction.NEGATIVE))
        val entry = Screens.waitFor("the number's entry") { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it !== confirm } }
        Screens.tap(entry.findViewById(R.id.country_selector)!!)
        // The country picker attaches under the primary navigation fragment of the nav host.
        val codeStep = signup.supportFragmentManager.findFragmentById(R.id.signup_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        Screens.pickCountry(codeStep.childFragmentManager, "US")
        (entry.findViewById(R.id.phone_input) as EditText).setText("4155550177")
        // The entry's positive button must be enabled once a country and a 10-digit number are
        // set.
        assertTrue(entry.getActionButton(DialogAction.POSITIVE).isEnabled)
        Screens.tap(entry.getActionButton(DialogAction.POSITIVE))
        // getOrNull(1) waits for the second validation/phone POST, the first being the original
        // send.
        val resent = Screens.waitFor("the code sent again") { StandIn.store().received("POST", "validation/phone").getOrNull(1) }
        assertEquals("+14155550177", resent.json().asJsonObject.get("value").asString)
        // Polling continues until the stored code differs from the first one, so the resent code
        // is entered.
        val phoneCode = Screens.waitFor("the new phone code") { StandIn.store().code("phone:+14155550177")?.takeIf { it != firstPhoneCode } }
        signup.findViewById<PinEntryView>(R.id.tfa_pin_view)!!.setText(phoneCode)

        val keychain = SignIn.finish()
        val user = StandIn.store().userByIdentifier("email:dee@example.com")!!
        assertEquals("+14155550177", user.get("PhoneNo").asString)
        assertEquals("Dee", keychain.let { user.get("FirstName").asString })
        assertTrue(user.getAsJsonObject("legal").get("approved").asBoolean)
        // Exactly one legal acceptance and one user creation are expected, despite the double
        // submit.
        assertEquals(1, StandIn.store().received("PUT", "users/me/legal").size)
        assertEquals(1, StandIn.store().received("POST", "users").size)
        val id = user.get("UserID").asString
        // The upload body's length must equal the 2048 bytes written to the photo file.
        assertEquals(2048, Screens.waitFor("the photo upload") { StandIn.store().received("POST", "users/$id/image").firstOrNull() }.body.length)
        assertTrue(user.has("imageInfo"))
    }
}
