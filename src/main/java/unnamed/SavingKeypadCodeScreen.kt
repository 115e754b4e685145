/*
 * Shows a progress screen while the installed PIN is saved, with the admin PIN as its label.
 * Pressing back does not leave; it opens a quit confirmation dialog drawn alongside the progress
 * screen.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

@Composable
internal fun SavingKeypadCodeScreen(
    adminPin: String,
    onQuit: () -> Unit) {
    // Remembered across recompositions; cancel resets it, and confirming calls onQuit.
    var confirmQuitting by remember { mutableStateOf(false) }
    if (confirmQuitting) {
        QuitDeviceSetUpConfirmationDialog(
            onCancel = { confirmQuitting = false },
            onDismissSetup = onQuit,
        )
    }
    ProgressScreen(
        title = stringResource(id = R.string.januaryPasskeyQuitTitle),
        progressMessage = stringResource(id = R.string.savingInstalledPinMessage),
        showBackButton = true,
        onBack = { confirmQuitting = true },
        progressLabel = adminPin,
    )
}
