/*
 * Shows a one-button information screen after a keypad update, with back presses ignored; the
 * continue button hands control back to the caller through onContinue.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable fun KeypadUpdateSuccessScreen(
    message: String = "",
    onContinue: () -> Unit = {},
) {
    // Swallow back presses while this screen is shown
    BackHandler(onBack = {})
    // The title and info line come from fixed string resources, while the caller's message becomes
    // the body text.
    SingleButtonInformationScreen(
        title = stringResource(R.string.keypad_update_android_settings_title),
        infoMessage = stringResource(R.string.keypad_update_success_message_description),
        primaryButtonText = stringResource(R.string.action_continue),
        onPrimaryClick = onContinue,
        bodyText = message,
    )
}
