package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

/**
 * The hub setup step shown when the hub could not connect to the server
 * (ErrorConnectingToServerFragment): try again, get help, or leave setup after confirming, as the
 * sibling ErrorEstablishingSecureConnectionScreen.
 */
@Composable
fun ErrorConnectionButtons(
    onExit: () -> Unit,
    onTryAgain: () -> Unit,
    onGetHelp: () -> Unit,
) {
    var confirmationDialogVisibility by remember { mutableStateOf(false) }

    if (confirmationDialogVisibility) {
        QuitConfirmationAlertDialog.QuitDeviceSetupDialog(
            onCancelClick = { confirmationDialogVisibility = false },
            onQuitClick = onExit
        )
    }

    ErrorScreen(
        title = stringResource(R.string.connection_error_title),
        message = stringResource(R.string.connection_error_body),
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
