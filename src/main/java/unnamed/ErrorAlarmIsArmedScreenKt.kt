/*
 * Shows an error screen for when the alarm is armed, with an open-store button and a close button.
 * Close asks for confirmation before onConfirm is called. A remembered boolean state decides
 * whether the confirmation dialog is drawn, and small private extension helpers toggle it.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
public fun ErrorAlarmIsArmedScreen(
    onConfirm: () -> Unit,
    onOpenStore: () -> Unit
) {
    // remember keeps the flag across recompositions. It starts false, so the dialog appears only
    // after Close is tapped.
    val showQuitDeviceSetUpConfirmation = remember { mutableStateOf(false) }
    if (showQuitDeviceSetUpConfirmation.isShowing()) {
        // Cancel only hides the dialog. Only the dismiss-setup action reaches onConfirm.
        QuitDeviceSetUpConfirmationDialog(
            onCancel = { showQuitDeviceSetUpConfirmation.hideDialog() },
            onDismissSetup = onConfirm
        )
    }

    ErrorScreen(
        title = stringResource(id = R.string.appupdate_title_alarm_is_armed),
        message = stringResource(id = R.string.appupdate_alarm_is_armed_description),
        showCloseAction = false,
        showBackNav = false,
        primaryText = stringResource(id = R.string.appupdate_banner_open_store),
        tertiaryText = stringResource(id = R.string.words_close),
        onPrimary = onOpenStore,
        onTertiary = { showQuitDeviceSetUpConfirmation.showDialog() },
    )
}

private fun MutableState<Boolean>.isShowing(): Boolean {
    return value
}

private fun MutableState<Boolean>.setShowing(showing: Boolean) {
    value = showing
}

private fun MutableState<Boolean>.hideDialog() {
    setShowing(false)
}

private fun MutableState<Boolean>.showDialog() {
    setShowing(true)
}
