/*
 * Shows a confirmation dialog for leaving device setup, with its title, message and button labels
 * taken from string resources. All behavior is delegated to PelneTroAlertDialog, and the caller's
 * two callbacks are mapped onto its button and dismiss events.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun QuitDeviceSetUpConfirmationDialog(onCancel: () -> Unit, onDismissSetup: () -> Unit) {
    // Confirming (right) runs onCancel; the cancel button (left) and dismissing run onDismissSetup.
    PelneTroAlertDialog(
        title = stringResource(id = R.string.quit_device_set_up_dialog_title),
        text = stringResource(id = R.string.quit_device_set_up_dialog_message),
        rightButtonText = stringResource(id = R.string.quit_device_set_up_dialog_confirm),
        leftButtonText = stringResource(id = R.string.cancel),
        onRightClick = onCancel,
        onLeftClick = onDismissSetup,
        onDismissRequest = onDismissSetup
    )
}
