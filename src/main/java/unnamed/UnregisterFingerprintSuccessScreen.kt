/*
 * Shows a fixed success screen through FingerprintSetupIntroScreen with a placeholder image and no
 * back button. The only input callers control is the save button's action.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
fun UnregisterFingerprintSuccessScreen(
    onClick: () -> Unit = ::doNothing
) {
    FingerprintSetupIntroScreen(
        Modifier,
        title = stringResource(R.string.successfully_removed_fingerprint_title),
        usePlaceholderImage = true,
        content = stringResource(R.string.successfully_removed_fingerprint_body),
        showBackButton = false,
        primaryButtonText = stringResource(R.string.save_button_text),
        primaryAction = onClick,
    )
}

/**
 * Default for onClick, so the screen can be shown with a button that does nothing.
 */
fun doNothing() = Unit
