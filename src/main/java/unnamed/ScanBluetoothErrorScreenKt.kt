/*
 * Shows an error screen that asks the user to enter provisioning, with retry and skip buttons.
 * Closing does not dismiss the setup at once. It sets a remembered flag that shows a quit
 * confirmation dialog, which gets one callback that clears the flag and another, onDismissSetup,
 * that ends the setup.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
fun ScanBluetoothDevicesFragmentScreen(
    onDismissSetup: () -> Unit,
    onRetry: () -> Unit = {},
    onSkip: () -> Unit = {},
) {

    // The flag survives recomposition, but it resets if the screen leaves composition.
    val openDialog = remember { mutableStateOf(false) }
    if (openDialog.value) {
        QuitDeviceSetUpConfirmationDialog({ openDialog.value = false }, onDismissSetup)
    }

    val enterProvisioningTitle = stringResource(R.string.augustkit_enter_provisioning_title)
    val enterProvisioningMessage = stringResource(R.string.augustkit_enter_provisioning_message)
    val areYouSure = stringResource(R.string.augustkit_are_you_sure)
    val thisProcessWillCancel = stringResource(R.string.augustkit_this_process_will_cancel)

    // Back navigation is hidden, so the close action and its confirmation are the only way out.
    ErrorScreen(
        title = enterProvisioningTitle,
        message = enterProvisioningMessage,
        showCloseAction = true,
        showBackNav = false,
        primaryText = areYouSure,
        // The tree's ErrorScreen docks its second button as the tertiary one.
        tertiaryText = thisProcessWillCancel,
        onClose = { openDialog.value = true },
        onPrimary = onRetry,
        onTertiary = onSkip,
    )
}
