/*
 * Shows a full error screen with retry and quit actions. Quitting goes through a confirmation
 * dialog first and is never called directly.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

@Composable
fun ErrorAddingDeviceScreen(onQuit: () -> Unit, onRetry: () -> Unit) {
    // Remembered across recompositions; true while the quit confirmation dialog is shown.
    var quitDeviceConfirmationDialogVisibility by remember { mutableStateOf(false) }

    if (quitDeviceConfirmationDialogVisibility) {
        // The first lambda hides the dialog again, and onQuit is passed on to the dialog.
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog({ quitDeviceConfirmationDialogVisibility = false }, onQuit)
    }

    ErrorDialog.errorScreen(
        title = stringResource(R.string.maintenance_error_dialog_title),
        message = stringResource(R.string.attempting_to_connect_firmware),
        showBackButton = false,
        showCloseButton = false,
        primaryCtaText = stringResource(R.string.btn_retry),
        secondaryCtaText = stringResource(R.string.quit),
        onSecondaryCtaClicked = { quitDeviceConfirmationDialogVisibility = true },
        onPrimaryCtaClicked = onRetry,
    )
}
