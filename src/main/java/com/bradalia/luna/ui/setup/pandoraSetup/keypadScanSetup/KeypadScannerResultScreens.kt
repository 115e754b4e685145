/*
 * Five composables each render one outcome of the keypad scan with a close icon, no back arrow and
 * no secondary button. The caller supplies the primary action and onQuit. Four of them wrap
 * ErrorScreen in MainTheme; KeypadRegisteredUnderCurrentUserScreen does not, so it uses its
 * caller's theme. The screen for another user's keypad shows its primary button only when a serial
 * is known and the redirect feature is enabled.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.setup.reskin.ActivityRedirectControllerViewModel
import unnamed.ErrorScreen
import unnamed.MainTheme

/**
 * The keypad scanner's result screens (KeypadScannerActivity's routes), each on the app's
 * ErrorScreen. Closing or going back always hands control to the activity's quit callback.
 */
@Composable
fun NoUnpairedLockScreen(onRestartSetup: () -> Unit, onQuit: () -> Unit) {
    MainTheme {
        ErrorScreen(
            title = stringResource(R.string.no_lock_available),
            message = stringResource(R.string.no_locks_detected_message_new),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(R.string.re_try_setup),
            onClose = onQuit,
            onPrimary = onRestartSetup,
        )
        // Intercepts the system back press while this screen is composed, so back ends in onQuit
        // just as the close icon does.
        BackHandler(onBack = onQuit)
    }
}

/**
 * Shown when the scan finds more than one keypad. The primary button hands control to onRetry.
 */
@Composable
fun MultipleKeypadsFoundScreen(onRetry: () -> Unit, onQuit: () -> Unit) {
    MainTheme {
        ErrorScreen(
            title = stringResource(R.string.keypad_error_title),
            message = stringResource(R.string.mercury_setup_error_multiple_keypads_generic),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(R.string.try_again),
            onClose = onQuit,
            onPrimary = onRetry,
        )
        BackHandler(onBack = onQuit)
    }
}

/** The keypad is already in the user's keypad list: it must be reset with its reset code first. */
@Composable
fun LinkedKeypadFoundScreen(resetCode: String, onResume: () -> Unit, onQuit: () -> Unit) {
    MainTheme {
        // resetCode fills the message string's format argument, so the user reads the code to
        // enter.
        ErrorScreen(
            title = stringResource(R.string.mercury_setup_error_use_reset_code_title_generic),
            message = stringResource(R.string.mercury_setup_error_use_reset_code_body, resetCode),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(R.string.try_again),
            onClose = onQuit,
            onPrimary = onResume,
        )
        BackHandler(onBack = onQuit)
    }
}

@Composable
fun KeypadRegisteredUnderCurrentUserScreen(imageUrl: String, onContinue: () -> Unit, onQuit: () -> Unit) {
    // An empty imageUrl becomes null, so ErrorScreen gets no image rather than an empty URL.
    ErrorScreen(
        title = stringResource(R.string.lock_already_owned_title),
        message = stringResource(R.string.lock_already_owned_message),
        imageUrl = imageUrl.ifEmpty { null },
        showCloseAction = true,
        showBackNav = false,
        showSecondary = false,
        primaryText = stringResource(R.string.continue_button),
        onClose = onQuit,
        onPrimary = onContinue,
    )
    // Not inside a theme here, so this handler and the screen run under the caller's composition.
    BackHandler(onBack = onQuit)
}

/**
 * The keypad belongs to another user. With the early reset flow on, the reset button loads the
 * keypad's redirect controller; the activity observes it and performs the action it gives.
 */
@Composable
fun KeypadRegisteredUnderAnotherUserScreen(
    imageUrl: String,
    serialNumber: String?,
    redirectViewModel: ActivityRedirectControllerViewModel,
    onQuit: () -> Unit,
) {
    MainTheme {
        // showPrimary needs a serial and the feature flag together. onPrimary still checks
        // serialNumber, so a tap with no serial does nothing. With serial "A1" and the flag on,
        // the tap calls loadController("A1", KEYPAD).
        ErrorScreen(
            title = stringResource(R.string.f_reset_owned_by_other_user_text1),
            message = stringResource(R.string.f_reset_owned_by_other_user_text2),
            imageUrl = imageUrl.ifEmpty { null },
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            showPrimary = serialNumber != null && redirectViewModel.isFeatureEnabled(),
            primaryText = stringResource(R.string.reset_keypad),
            onClose = onQuit,
            onPrimary = { serialNumber?.let { redirectViewModel.loadController(it, AugDeviceType.KEYPAD) } },
        )
        BackHandler(onBack = onQuit)
    }
}
