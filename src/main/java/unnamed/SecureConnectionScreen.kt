/*
 * Shows a progress screen while a secure connection is set up. Its close button opens a quit
 * confirmation instead of leaving at once; quitting calls onDismissSetup, and cancelling just
 * hides the dialog.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

@Composable
fun EstablishSecureConnectionScreen(productImageUrl: String, onDismissSetup: () -> Unit) {
    // remember keeps this flag across recompositions, and the dialog is drawn whenever it is true.
    var showDialog by remember { mutableStateOf(false) }
    if (showDialog) {
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
            onCancel = { showDialog = false },
            onQuit = onDismissSetup,
        )
    }

    // The product image URL is passed in as the progress label.
    ProgressScreen(
        title = stringResource(R.string.screen_establish_secure_connection_title),
        progressMessage = stringResource(R.string.screen_establish_secure_connection_detail),
        progressLabel = productImageUrl,
        showCloseButton = true,
        onClose = { showDialog = true },
    )
}
