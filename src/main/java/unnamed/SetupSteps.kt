package unnamed

import android.app.Activity
import androidx.annotation.StringRes
import com.bradalia.luna.R
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupActivity
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity
import io.reactivex.Maybe

/**
 * The steps SetupActivity chains for an onboarding type. Each emits the activity to go on with, or
 * completes empty when the user left the step (the chain then ends without its last step).
 */
object SetupSteps {

    /**
     * Account creation before anything is set up (the welcome screen's "create account"): the
     * sign-up flow, gone on from only when it ended signed up (RESULT_OK).
     */
    @JvmStatic
    fun prepareSetup(activity: Activity): Maybe<Activity> =
        qxe.a(activity).e(SignupActivity.createIntent(activity, false))
            .firstElement()
            .filter { it.b() == Activity.RESULT_OK }
            .map { activity }

    /**
     * The install guide page (DeviceInstallationWebviewActivity); the flow goes on once it is
     * closed. The partners repository is what the guide's partner links come from (type 231 only),
     * not used by the generic guide.
     */
    @JvmStatic
    fun openInstallGuide(activity: Activity, partnersRepository: PartnersRepository): Maybe<Activity> =
        qxe.a(activity).e(DeviceInstallationWebviewActivity.createIntent(activity, 102))
            .firstElement()
            .map { activity }

    /** A message dialog with one OK button; the flow goes on once it is tapped. */
    @JvmStatic
    fun showDialog(activity: Activity, @StringRes title: Int, @StringRes message: Int): Maybe<Activity> =
        LegacyDialogBuilder(activity)
            .title(title)
            .content(message)
            .cancelable(false)
            .positiveText(R.string.ok)
            .buttonResults()
            .firstElement()
            .map { activity }
}
