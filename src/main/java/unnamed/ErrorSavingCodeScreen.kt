/*
 * Shows an error screen with no close action and no back navigation. Its title, message and button
 * labels come from string resources. The primary button calls onTryAgain and the tertiary button
 * calls onCreateCodeLater.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun ErrorSavingCodeScreen(
    onTryAgain: () -> Unit,
    onCreateCodeLater: () -> Unit
) {
    // The button texts are resolved while composing, so they follow the current configuration's
    // locale.
    ErrorScreen(
        title = stringResource(
            id = R.string.pandora_error_screen_header
        ),
        message = stringResource(
            id = R.string.pandora_error_screen_subheader
        ),
        showCloseAction = false,
        showBackNav = false,
        primaryText = stringResource(
            id = R.string.pandora_error_bottom_button_text
        ),
        tertiaryText = stringResource(
            id = 2132018770
        ),
        onPrimary = onTryAgain,
        onTertiary = onCreateCodeLater
    )
}
