/*
 * Shows an error screen after pairing a device with a hub fails, offering retry, quit and contact
 * support. Quitting goes through a confirmation dialog driven by remembered state. The secondary
 * action opens the dialog, cancel hides it, and only its quit button calls onQuitConfirmed.
 */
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

    // The dialog is composed in addition to the error screen, not instead of it, for as long as
    // the flag stays true.
    if (confirmationDialogVisibility) {
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog(
            onCancelClick = { confirmationDialogVisibility = false },
            onQuitClick = onQuitConfirmed
        )
    }

    // Close and back navigation are turned off, leaving the three buttons as the screen's actions.
    ErrorScreen(
        title = stringResource(2132019357),
        message = stringResource(2132019147),
        showCloseAction = false,
        showBackNav = false,
        showTertiary = true,
        primaryText = stringResource(2132021383),
        secondaryText = stringResource(2132019372),
        tertiaryText = stringResource(R.string.contact_support),
        onSecondary = { confirmationDialogVisibility = true },
        onPrimary = onTryAgain,
        onTertiary = onContactSupport
    )
}
