package standin

import android.view.View
import android.widget.EditText
import com.bradalia.luna.R
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.ui.firstRun.CredentialValidateActivity
import com.bradalia.luna.ui.firstRun.LoginActivity
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity
import com.bradalia.luna.ui.startup.LandingPage

/**
 * Signs in through the app's own screens on the stand-in: welcome screen → Sign in → LoginActivity,
 * address (or phone number) and password typed and submitted; when the stand-in asks for a code, the
 * code it "sent" (Store.code) is typed on CredentialValidateActivity; then the first sync runs and the
 * keychain opens. The users are those of the data file (stubs/server/data.json: ann@example.com /
 * Door-Key-42).
 */
object SignIn {
    const val EMAIL = "ann@example.com"
    const val PASSWORD = "Door-Key-42"

    /** From the program's start to the sign-in screen. */
    @JvmStatic
    fun openSignInScreen(): LoginActivity {
        val welcome = Screens.launch() as? AugustSetupOnboardingActivity ?: Screens.next(AugustSetupOnboardingActivity::class.java)
        Screens.tapText(welcome, welcome.getString(R.string.welcome_sign_in))
        return Screens.next(LoginActivity::class.java)
    }

    /** Types the identifier (an e-mail address, or with [byPhone] a phone number in the international form "+1…") and password, and submits. */
    @JvmStatic
    fun submit(login: LoginActivity, identifier: String, password: String, byPhone: Boolean = false) {
        if (!byPhone && login.mode == LoginActivity.SignInMode.PHONE || byPhone && login.mode == LoginActivity.SignInMode.EMAIL) {
            Screens.tap(login.findViewById<View>(R.id.switch_mode)!!)
        }
        login.findViewById<EditText>(if (byPhone) R.id.phone_number_field else R.id.for_email)!!.setText(identifier)
        login.findViewById<EditText>(R.id.password)!!.setText(password)
        Screens.tap(login.findViewById<View>(R.id.sign_in)!!)
    }

    /** Types the code the stand-in last sent to [identifier] ("email:…" / "phone:+…") once it is sent. */
    @JvmStatic
    fun enterCode(screen: CredentialValidateActivity, identifier: String) {
        val code = Screens.waitFor("a code sent to $identifier") { StandIn.store().code(identifier) }
        screen.findViewById<EditText>(R.id.pinView)!!.setText(code)
    }

    /**
     * From a submitted sign-in (or code) to the keychain: answers each code check the stand-in asks
     * for, runs the first-time setup's sync, follows the landing page; returns the keychain. Other
     * screens started meanwhile (the EULA for an account that has not accepted it) stay in Screens.started.
     */
    @JvmStatic
    fun finish(): KeychainActivity {
        while (true) {
            // the keychain with first-time setup stacked on it: the top screen (setup) is the one that opens
            when (val screen = Screens.nextOf(FirstTimeSetupActivity::class.java, CredentialValidateActivity::class.java,
                LandingPage::class.java, KeychainActivity::class.java)) {
                is KeychainActivity -> if (!screen.isFinishing) {
                    // the landing page's keychain and the one stacked under first-time setup are one screen
                    Screens.started.removeAll { it.component?.className == KeychainActivity::class.java.name }
                    // the keychain's own sync (asked for when it opens) settles before the caller goes on
                    repeat(5) { Screens.step() }
                    Screens.waitFor("the keychain's sync to end") { !DatabaseSyncService.isSyncRunning() }
                    return screen
                }
                is CredentialValidateActivity -> enterCode(screen, (if (screen.mode == LoginActivity.SignInMode.PHONE) "phone:" else "email:") + screen.credential)
            }
        }
    }

    /** Signs in by e-mail from the program's start and returns the keychain. */
    @JvmStatic
    @JvmOverloads
    fun toKeychain(email: String = EMAIL, password: String = PASSWORD): KeychainActivity {
        submit(openSignInScreen(), email, password)
        return finish()
    }
}
