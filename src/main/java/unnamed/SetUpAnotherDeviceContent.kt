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
    // Cancelling the confirmation only hides it; setup is left only through its continue action.
    var showConfirm by remember { mutableStateOf(false) }
    var showDialog by remember { mutableStateOf(false) }

    if (showConfirm) {
        quitDeviceSetUpConfirmationDialog(
            onDismiss = { showConfirm = false },
            onContinue = { onDismissSetup() }
        )
    }

    if (showDialog) {
        PelneTroProgressSpinnerModal()
    }

    // Pressing the additional message asks for confirmation instead of quitting directly.
    SingleButtonInformationMessageScreen(
        topAppBarText = stringResource(id = R.string.doorlock_setup_preeducation_title),
        informationDescription = stringResource(id = R.string.doorlock_setup_preeducation_subtitle),
        buttonMessage = stringResource(id = R.string.doorlock_setup_preeducation_title),
        startAdditionalMessageHidden = true,
        onAdditionalMessagePressed = { showConfirm = true },
        onButtonPressed = onContinue
    )

    // System back dismisses setup at once, without the confirmation dialog.
    BackHandler {
        onDismissSetup()
    }
}
