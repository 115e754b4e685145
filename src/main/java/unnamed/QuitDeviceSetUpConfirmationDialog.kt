package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun QuitDeviceSetUpConfirmationDialog(onCancel: () -> Unit, onDismissSetup: () -> Unit) {
    // Confirming runs onCancel and dismissing runs onDismissSetup; the cancel label fills the text
    // slot.
    PelneTroAlertDialog(
        title = stringResource(id = R.string.quit_device_set_up_dialog_title),
        message = stringResource(id = R.string.quit_device_set_up_dialog_message),
        confirmText = stringResource(id = R.string.quit_device_set_up_dialog_confirm),
        text = stringResource(id = R.string.cancel),
        onConfirm = onCancel,
        onDismiss = onDismissSetup
    )
}
