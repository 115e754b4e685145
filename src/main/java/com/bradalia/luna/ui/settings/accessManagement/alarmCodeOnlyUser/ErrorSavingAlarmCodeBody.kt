/*
 * Shows the error screen for a failed save of an alarm-code-only user, with a quit-confirmation
 * dialog drawn over it. The screen's try-again button calls onTryAgain directly. Its quit button
 * only sets a remembered flag, which brings up the dialog. Either dialog button clears the flag
 * before calling the caller's callback. Dismissing the dialog only clears the flag, so the error
 * screen stays as it was.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.PelneTroAlertDialog
import unnamed.ErrorScreen

@Composable
fun ErrorSavingAlarmCodeBody(
    onTryAgain: () -> Unit,
    onQuit: () -> Unit
) {
    // Held with remember rather than rememberSaveable, so the flag survives recomposition but
    // resets to false, showing no dialog, when the composition is recreated.
    var showConfirmationDialog by remember { mutableStateOf(false) }
    if (showConfirmationDialog) {
        // Cancel closes the dialog and then quits the flow. Try again closes it and tries again.
        PelneTroAlertDialog(
            title = stringResource(id = R.string.msg_error_saving_alarm_access_user_alert_title),
            text = stringResource(id = R.string.msg_error_saving_alarm_access_user_alert_msg),
            leftButtonText = stringResource(id = R.string.button_cancel_2),
            rightButtonText = stringResource(id = R.string.button_try_again_2),
            onLeftClick = {
                showConfirmationDialog = false
                onQuit()
            },
            onDismissRequest = { showConfirmationDialog = false },
            onRightClick = {
                showConfirmationDialog = false
                onTryAgain()
            }
        )
    }
    // Back navigation and the close action are hidden, so the only way out of this screen is
    // through these two buttons, and quitting always passes through the dialog first.
    ErrorScreen(
        title = stringResource(id = R.string.title_error_saving_alarm_access_user),
        message = stringResource(id = R.string.msg_error_saving_alarm_access_user),
        showBackNav = false,
        showCloseAction = false,
        primaryText = stringResource(id = R.string.manage_keypad_quit_setup),
        onPrimary = { showConfirmationDialog = true },
        // The double dock shows the primary and tertiary buttons: the bottom one tries again.
        tertiaryText = stringResource(id = R.string.try_again),
        onTertiary = onTryAgain
    )
}
