package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

/**
 * The keypad code is being saved (SavingKeypadCodeFragment, device setup): the product image over a
 * spinner. Back opens the quit-setup confirmation, whose quit runs [onQuit].
 */
@Composable
fun SavingKeypadCodeScreenContent(productImageUrl: String, onQuit: () -> Unit) {
    var confirmQuitting by remember { mutableStateOf(false) }
    if (confirmQuitting) {
        QuitDeviceSetUpConfirmationDialog(onCancel = { confirmQuitting = false }, onDismissSetup = onQuit)
    }
    ProgressScreen(
        title = stringResource(id = R.string.januaryPasskeyQuitTitle),
        progressMessage = stringResource(id = R.string.savingInstalledPinMessage),
        showBackButton = true,
        onBack = { confirmQuitting = true },
        progressLabel = productImageUrl,
    )
}
