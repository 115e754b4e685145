/*
 * Checks the password sign-in screen after Luna has been started as at launch. In e-mail mode, an
 * address without an "@" is refused on the screen. The refusal appears as the error on the e-mail
 * field's container.
 */
package com.bradalia.luna.ui.firstRun

import android.view.View
import android.widget.EditText
import androidx.startup.InitializationProvider
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.ui.startup.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The password sign-in screen as the program opens it (Luna started): in e-mail mode an address
 * that is no e-mail address is refused on the screen, before any request is made.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Luna::class)
class LoginActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun installKeystore() = AndroidKeyStoreStandIn.install()
    }

    @Test
    fun anAddressThatIsNoEmailIsRefusedBeforeSigningIn() {
        // Registers the androidx startup provider under its authority, then takes Luna to level 2,
        // before LoginActivity is created.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.bradalia.luna.androidx-startup")
        (RuntimeEnvironment.getApplication() as Luna).initToLevel(2, "LoginActivityTest")

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The assertion on mode below expects SignInMode.EMAIL after this click.
        login.findViewById<View>(R.id.switch_mode)!!.performClick()
        // "ann.example.com" has no "@", so it fails the address check.
        login.findViewById<EditText>(R.id.for_email)!!.setText("ann.example.com")
        login.findViewById<EditText>(R.id.password)!!.setText("secret")
        login.findViewById<View>(R.id.sign_in)!!.performClick()

        assertEquals(LoginActivity.SignInMode.EMAIL, login.mode)
        // The refusal is read from emailContainer's error, which must equal the invalid_email
        // string.
        assertEquals(login.getString(R.string.invalid_email), login.emailContainer.error)
    }
}
