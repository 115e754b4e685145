/*
 * Composables and helpers for an in-app review flow: a three-button prompt, a rate-us dialog, a
 * feedback screen that emails zipped logs, and a store-listing launcher. Each dialog button
 * handler runs the caller's callback first, then logs the dialog title and the button label to
 * AppReviewAnalytics. Both dialogs pass an empty onDismissRequest, so only a button press ends
 * them. The feedback screen zips the logs on the IO dispatcher and shows a spinner meanwhile. Then
 * it opens an email chooser with device details and the archive attached.
 */
@file:JvmName("AppReviewPromptDialogKt")

package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun AppReviewPromptDialog(
    onItsGreat: () -> Unit,
    onNotSoGreat: () -> Unit,
    onClose: () -> Unit,
) {
    PelneTroTripleButtonsAlertDialog(
        title = stringResource(R.string.app_review_prompt_dialog_message),
        text = stringResource(R.string.app_review_prompt_dialog_description),
        topButtonText = stringResource(R.string.app_review_prompt_dialog_positive_button),
        midButtonText = stringResource(R.string.app_review_prompt_dialog_neutral_button),
        botButtonText = stringResource(R.string.app_review_prompt_dialog_negative_button),
        onTopClick = { onItsGreatClicked(onItsGreat) },
        onMidClick = { onNotSoGreatClicked(onNotSoGreat) },
        onBotClick = { onCloseClicked(onClose) },
        onDismissRequest = {},
    )
}

/**
 * The callback runs before the analytics call, so if the callback throws, no event is logged.
 */
private fun onItsGreatClicked(onItsGreat: () -> Unit) {
    onItsGreat()
    // The logged labels are fixed English text, not the localized resources shown in the dialog,
    // so analytics values are the same in every locale.
    AppReviewAnalytics.logDialogEvent("How\u2019s everything going?", "It\u2019s Great!")
}

private fun onNotSoGreatClicked(onNotSoGreat: () -> Unit) {
    onNotSoGreat()
    AppReviewAnalytics.logDialogEvent("How\u2019s everything going?", "Not so great")
}

private fun onCloseClicked(onClose: () -> Unit) {
    onClose()
    AppReviewAnalytics.logDialogEvent("How\u2019s everything going?", "Close")
}

@Composable
fun AppReviewRateUsDialog(
    onNoThanks: () -> Unit,
    onSure: () -> Unit,
) {
    // The left button is the negative "no thanks" choice and the right button is the positive
    // "sure" choice.
    PelneTroAlertDialog(
        title = stringResource(R.string.app_review_rate_us_dialog_message),
        text = stringResource(R.string.app_review_rate_us_dialog_sub_message),
        leftButtonText = stringResource(R.string.app_review_rate_us_dialog_negative_button),
        rightButtonText = stringResource(R.string.app_review_rate_us_dialog_positive_button),
        onLeftClick = { onNoThanksClicked(onNoThanks) },
        onRightClick = { onSureClicked(onSure) },
        onDismissRequest = {},
    )
}

private fun onNoThanksClicked(onNoThanks: () -> Unit) {
    onNoThanks()
    AppReviewAnalytics.logDialogEvent("Rate us on the Google Play Store?", "No Thanks")
}

private fun onSureClicked(onSure: () -> Unit) {
    onSure()
    AppReviewAnalytics.logDialogEvent("Rate us on the Google Play Store?", "Sure")
}

@Composable
fun OpenNoSoGreatShareFeedback(activity: FragmentActivity) {
    // This scope is cancelled when the composable leaves composition, which also cancels an
    // unfinished zip job.
    val coroutineScope = rememberCoroutineScope()
    // Becomes true once the log archive has been prepared.
    var isLoading by rememberSaveable { mutableStateOf(false) }
    // Stays null if zipping gives no file, and then the email is sent without an attachment.
    var logFile by rememberSaveable { mutableStateOf<File?>(null) }

    // Key Unit runs this once on entering composition; the zip work runs on the IO dispatcher so
    // it stays off the main thread.
    LaunchedEffect(Unit) {
        coroutineScope.launch(Dispatchers.IO) {
            logFile = activity.applicationContext.getZippedLogs()
            // Set after logFile so that the effect keyed on isLoading reads the finished archive.
            isLoading = true
        }
    }

    // Opens the feedback email chooser once the logs are ready.
    LaunchedEffect(isLoading) {
        // This effect also runs on first composition with false; the return waits for the IO job
        // to flip the flag.
        if (!isLoading) return@LaunchedEffect
        val file = logFile
        try {
            activity.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).apply {
                        val context: Context = activity
                        // The mailto data and EXTRA_EMAIL together prefill the recipient in mail
                        // apps.
                        setDataAndNormalize(Uri.parse("mailto:feedback@support.example"))
                        putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@support.example"))
                        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_review_feedback_email_subject, context.getString(R.string.app_name)))
                        putExtra(Intent.EXTRA_TEXT, context.getDeviceInfo())

                        type = "text/html"

                        if (file != null) {
                            // Gives the chosen mail app read access to the content URI so it can
                            // open the archive.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            putExtra(
                                Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(
                                    context,
                                    "com.bradalia.bennu.fileprovider.logs",
                                    file,
                                )
                            )
                        }
                    },
                    "Send Feedback"
                )
            )
        } catch (exception: Exception) {
            // Failures are only logged at debug level, so the user sees nothing, and the spinner
            // is already gone because isLoading is true.
            LunaLoggerFactory.getLogger("AppReviewPrompt").debugWithThrowable(exception, "Failed to start email intent")
        }
    }

    // The spinner shows while isLoading is false, that is, until the zip job completes.
    if (!isLoading) {
        PelneTroProgressSpinnerModal()
    }
}

/**
 * Fills the device-info format resource with the app name, a fixed version string, the device
 * name, the SDK level and the release name for the email body.
 */
private fun Context.getDeviceInfo(): String {
    val appName = getString(R.string.app_name)
    // Capitalizes only the first character of the manufacturer, so "acme" and model "X1" give
    // "Acme X1".
    val model = Build.MANUFACTURER.replaceFirstChar { if (it.isLowerCase()) it.uppercase() else it.toString() } + " " + Build.MODEL
    return getString(
        R.string.app_review_rate_us_feedback_device_info,
        appName,
        "26.12.0",
        model,
        Build.VERSION.SDK_INT.toString(),
        Build.VERSION.RELEASE
    )
}

/**
 * Tries the market scheme first and falls back to the web listing URL when no installed app
 * handles it.
 */
fun openPlayStoreListing(activity: FragmentActivity) {
    Log.d("AppReviewPrompt", "openGooglePlayApp for: com.bradalia.bennu")

    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradalia.bennu"))
        // NEW_TASK together with CLEAR_TASK opens the listing in a fresh task, separate from the
        // app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        activity.startActivity(intent)
    } catch (ignored: ActivityNotFoundException) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bradalia.bennu"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        activity.startActivity(intent)
    }
}
