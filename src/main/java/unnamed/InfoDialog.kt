package unnamed

import androidx.compose.runtime.Composable

/**
 * The dialog ScanBluetoothScreen opens from its error screen: it asks whether to leave the setup.
 * onConfirm leaves it (the caller's onDismissSetup), onDismiss only closes the dialog. It is the
 * app's quit-setup confirmation.
 */
@Composable
fun InfoDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    QuitConfirmationAlertDialog.showDialog(
        type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
        onCancel = onDismiss,
        onQuit = onConfirm
    )
}
