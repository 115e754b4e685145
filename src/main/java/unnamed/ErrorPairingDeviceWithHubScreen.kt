package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

@Composable
fun ErrorPairingDeviceWithHubScreen(
    onQuitConfirmed: () -> Unit,
    onTryAgain: () -> Unit,
    onContactSupport: () -> Unit
) {
    // Quitting setup is confirmed in a dialog first
    var confirmationDialogVisibility by remember { mutableStateOf(false) }

    if (confirmationDialogVisibility) {
        // Cancelling only hides the dialog, so quitting always goes through this dialog.
        quitDeviceSetUpConfirmationDialog(
            onCancel = { confirmationDialogVisibility = false },
            onQuitConfirmed = onQuitConfirmed
        )
    }

    // The secondary button only opens the confirmation dialog, never quits directly; try-again and
    // contact-support callbacks pass straight through.
    errorScreen(
        descriptionText = stringResource(2132019357),
        warningMessage = stringResource(2132019147),
        isStatusCardVisible = true,
        isBulletVisible0 = false,
        primaryButtonText = stringResource(2132021383),
        secondaryButtonText = stringResource(2132019372),
        onSecondaryButtonClick = { confirmationDialogVisibility = true },
        onDefaultButtonClick = onTryAgain,
        onAlternateButtonClick = onContactSupport
    )
}
