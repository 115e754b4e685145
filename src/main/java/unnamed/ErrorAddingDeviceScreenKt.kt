package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

@Composable
fun ErrorAddingDeviceScreen(onQuit: () -> Unit, onRetry: () -> Unit) {
    // remember keeps this across recompositions but not across configuration changes.
    var quitDeviceConfirmationDialogVisibility by remember { mutableStateOf(false) }

    if (quitDeviceConfirmationDialogVisibility) {
        // onQuit is reached only through this dialog; dismissing it just hides the dialog.
        quitDeviceSetUpConfirmationDialog({ quitDeviceConfirmationDialogVisibility = false }, onQuit)
    }

    errorScreen(
        title = stringResource(R.string.maintenance_error_dialog_title),
        text = stringResource(R.string.attempting_to_connect_firmware),
        showSecondaryAction = true,
        isPrimaryActionLoading = false,
        isSecondaryActionLoading = false,
        secondaryActionLabel = stringResource(R.string.quit),
        onCancel = { quitDeviceConfirmationDialogVisibility = true },
        onRetry = onRetry,
    )
}
