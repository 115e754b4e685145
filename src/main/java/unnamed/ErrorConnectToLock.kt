package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun ErrorConnectToLock(
    onQuit: () -> Unit,
    onTertiaryButtonClicked: () -> Unit,
    onDeletionSuccessful: () -> Unit,
    viewModel: KeypadConnectToLockViewModel,
    LOG: Logger
) {
    val (showQuitDialog, setShowQuitDialog) = remember { mutableStateOf(false) }

    // A null value, as before the first emission, falls to the else branch and throws, as does any
    // result that is neither Success nor Failure.
    when (val result = viewModel.viewState.observeAsState().value) {
        is OperationResult.Success<*> -> {
            // Only the KeypadRemoved state triggers onDeletionSuccessful; every other success
            // state leaves this error screen showing.
            invokeIfConnected(
                onDeletionSuccessful,
                (result as OperationResult.Success<KeypadConnectToLockViewModel.ViewState>).value
            )
        }
        is OperationResult.Failure -> {
            logError(LOG, result.error)
        }
        else -> throw IllegalStateException("Unexpected View Model Result")
    }

    ErrorScreen(
        title = stringResource(R.string.keypad_error_title),
        message = stringResource(R.string.keypad_error_body),
        secondaryText = stringResource(R.string.keypad_error_button_retry),
        showBackNav = true,
        showCloseAction = false,
        showPrimary = false,
        onBack = onQuit,
        onSecondary = remember(viewModel, LOG) {
            { retryKeypadConnection(viewModel, LOG) }
        },
    )

    if (showQuitDialog) {
        // QuitConfirmationDialog = QuitConfirmationAlertDialog (core-ui-setup's join): the dismiss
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
    error: ViewModelException
) {
    LOG.error(error.localizedMessage)
}

private fun invokeIfConnected(
    onConnected: () -> Unit,
    viewState: KeypadConnectToLockViewModel.ViewState
) {
    if (viewState is KeypadConnectToLockViewModel.ViewState.KeypadRemoved) {
        onConnected()
    }
}

/**
 * Without a keypadId there is nothing to connect, so the error is logged and the view model is
 * told the keypad was removed.
 */
private fun retryKeypadConnection(
    viewModel: KeypadConnectToLockViewModel,
    LOG: Logger
) {
    val keypadId = viewModel.keypadId
    if (keypadId != null) {
        viewModel.connectKeypadToLock(keypadId)
    } else {
        LOG.error("KeypadID is null: keypad hasn't connected to lock. just retry")
        viewModel.notifyKeypadRemoved()
    }
}

private fun dismissQuitDialog(setShowQuitDialog: (Boolean) -> Unit) {
    setShowQuitDialog(false)
}
