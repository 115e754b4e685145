/*
 * Composes a full error screen with a contact button and a retry button, plus an optional loading
 * spinner. Contact does not call out directly: it sets remembered local state that shows an info
 * dialog. Confirming that dialog hides it and then calls onConfirm, while dismissing only hides
 * it. Retry calls onRetry immediately.
 */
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
    // remember keeps this flag across recompositions, and it starts false so the dialog is hidden
    // at first.
    val showErrorDialog = remember { mutableStateOf(false) }

    if (showErrorDialog.value)
        InfoDialog(
            onDismiss = { showErrorDialog.value = false },
            onConfirm = { showErrorDialog.value = false; onConfirm() })
    if (isLoading) PelneTroProgressSpinnerModal()

    ErrorDialog.errorScreen(
        title = stringResource(id = R.string.generic_error_heading),
        message = stringResource(R.string.deviceLaunchFailed),
        showBackButton = false,
        showCloseButton = false,
        primaryCtaText = stringResource(R.string.aboutContact),
        secondaryCtaText = stringResource(R.string.btn_retry),
        onPrimaryCtaClicked = { showErrorDialog.value = true },
        onSecondaryCtaClicked = onRetry,
    )
}
