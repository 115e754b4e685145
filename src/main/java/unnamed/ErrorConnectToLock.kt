/*
 * Shows the keypad connection error screen. Retry asks the view model for a keypad handshake key,
 * back opens a quit-confirmation dialog, and any failure message the view model posts is logged.
 * The dialog's visibility lives in remembered state that back sets to true and cancel sets to
 * false. Quitting itself is left to the caller's onQuit.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel

@Composable
fun ErrorConnectToLock(
    onQuit: () -> Unit,
    onTertiaryButtonClicked: () -> Unit,
    onDeletionSuccessful: () -> Unit,
    viewModel: KeypadConnectToLockViewModel,
    LOG: Logger
) {
    // Kept by remember across recompositions, so the dialog stays open until cancel resets it.
    val (showQuitDialog, setShowQuitDialog) = remember { mutableStateOf(false) }

    // Nothing is logged before the first failure is posted.
    viewModel.failureMessage.observeAsState().value?.let { message -> logError(LOG, message) }

    // Callbacks are wrapped in remember keyed on their inputs, so the same lambda instances are
    // reused until a key changes.
    ErrorScreen(
        title = stringResource(R.string.keypad_error_title),
        message = stringResource(R.string.keypad_error_body),
        primaryText = stringResource(R.string.keypad_error_button_retry),
        showBackNav = true,
        showCloseAction = false,
        showSecondary = false,
        onBack = remember(setShowQuitDialog) { { setShowQuitDialog(true) } },
        onPrimary = remember(viewModel, LOG) {
            { retryKeypadConnection(viewModel, LOG, onDeletionSuccessful) }
        },
    )

    if (showQuitDialog) {
        // QuitConfirmationDialog = QuitConfirmationAlertDialog: the dismiss
        // callback is onCancel, the action button is onQuit.
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
            onCancel = remember(setShowQuitDialog) { { dismissQuitDialog(setShowQuitDialog) } },
            onQuit = onQuit
        )
    }
}

private fun logError(
    LOG: Logger,
    error: String
) {
    LOG.error(error)
}

/**
 * Without a keypadId there is nothing to connect, so the error is logged and the keypad counts as
 * removed.
 */
private fun retryKeypadConnection(
    viewModel: KeypadConnectToLockViewModel,
    LOG: Logger,
    onKeypadRemoved: () -> Unit
) {
    val keypadId = viewModel.keypad.id
    if (keypadId != null) {
        // A retry is a fresh handshake-key request for the keypad id already known.
        viewModel.getKeypadHandshakeKey(keypadId)
    } else {
        LOG.error("KeypadID is null: keypad hasn't connected to lock. just retry")
        onKeypadRemoved()
    }
}

private fun dismissQuitDialog(setShowQuitDialog: (Boolean) -> Unit) {
    setShowQuitDialog(false)
}
