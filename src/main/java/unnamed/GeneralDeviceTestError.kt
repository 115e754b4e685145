package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
fun GeneralDeviceTestErrorScreen(
    isLoading: Boolean = false,
    onConfirm: () -> Unit = {},
    onRetry: () -> Unit = {},
) {
    // remember keeps the dialog flag across recompositions; it resets when the screen leaves
    // composition.
    val showErrorDialog = remember { mutableStateOf(false) }

    if (showErrorDialog.value)
        // Dismissing only hides the dialog; confirming hides it and then calls onConfirm.
        AlertDialog(
            onDismissRequest = { showErrorDialog.value = false },
            onConfirm = { showErrorDialog.value = false; onConfirm() })
    if (isLoading) ProgressIndicators.PelneTroProgressSpinnerModal()

    ErrorScreen.errorScreen(
        heading = stringResource(id = R.string.generic_error_heading),
        subHeading = stringResource(R.string.deviceLaunchFailed),
        buttonText = stringResource(R.string.aboutContact),
        onButtonClick = { showErrorDialog.value = true },
        onRetryClick = onRetry,
        showDevicesButton = true

    )
}
