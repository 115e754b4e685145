/*
 * Shows the information screen shown before setup starts, with a quit confirmation dialog and a
 * progress spinner drawn on top when their remembered flags are true. The close icon raises the
 * confirmation, whose cancel hides it again and whose quit calls onDismissSetup. The primary
 * button calls onContinue. System back calls onDismissSetup directly, without the confirmation.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

@Composable
fun SetUpAnotherDeviceContent(
    onDismissSetup: () -> Unit,
    onContinue: () -> Unit
) {
    // remember keeps this flag across recompositions but not across configuration changes, because
    // it is not rememberSaveable.
    var showConfirm by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }

    if (showConfirm) {
        QuitConfirmationAlertDialog.showDialog(
            type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
            onCancel = { showConfirm = false },
            onQuit = { onDismissSetup() }
        )
    }

    if (showDialog) {
        PelneTroProgressSpinnerModal()
    }

    // Pressing close asks for confirmation instead of quitting directly.
    SingleButtonInformationScreen(
        title = stringResource(id = R.string.doorlock_setup_preeducation_title),
        infoMessage = stringResource(id = R.string.doorlock_setup_preeducation_subtitle),
        primaryButtonText = stringResource(id = R.string.doorlock_setup_preeducation_title),
        showCloseIcon = true,
        onCloseClick = { showConfirm = true },
        onPrimaryClick = onContinue
    )

    BackHandler {
        onDismissSetup()
    }
}
