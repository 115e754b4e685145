package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

/**
 * The hub setup step shown when the secure connection to the hub could not be established: try
 * again, get help, or quit setup after confirming (as the sibling ErrorPairingDeviceWithHubScreen).
 */
@Composable
fun ErrorEstablishingSecureConnectionScreen(
    onDismissSetup: () -> Unit,
    onTryAgain: () -> Unit,
    onGetHelp: () -> Unit,
) {
    var confirmationDialogVisibility by remember { mutableStateOf(false) }

    if (confirmationDialogVisibility) {
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog(
            onCancelClick = { confirmationDialogVisibility = false },
            onQuitClick = onDismissSetup
        )
    }

    ErrorScreen(
        title = stringResource(R.string.error_establishing_secure_connection_title),
        message = stringResource(R.string.error_establishing_secure_connection_message),
        showCloseAction = false,
        showBackNav = false,
        showTertiary = true,
        primaryText = stringResource(R.string.btn_retry),
        secondaryText = stringResource(R.string.quit),
        tertiaryText = stringResource(R.string.contact_support),
        onPrimary = onTryAgain,
        onSecondary = { confirmationDialogVisibility = true },
        onTertiary = onGetHelp
    )
}
