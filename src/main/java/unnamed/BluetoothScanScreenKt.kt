/*
 * Shows a Bluetooth-disabled error dialog. Its primary button sets a remembered flag that brings
 * up an InfoDialog. Dismissing that dialog clears the flag, while confirming calls onDismissSetup.
 * The private helpers below only read and write that flag.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
fun ScanBluetoothScreen(productImageUrl: String, onDismissSetup: () -> Unit) {
    // Remembered so the flag survives recomposition, and false at first so only the error dialog
    // shows.
    val dialogState = remember { mutableStateOf(false) }

    if (isDialogShown(dialogState)) {
        InfoDialog(
            onDismiss = {
                hideDialog(dialogState)
            },
            onConfirm = onDismissSetup
        )
    }

    // Composed whatever the flag is, so the info dialog appears alongside it.
    ErrorDialog(
        titleText = stringResource(id = R.string.phone_bluetooth_is_disabled_title),
        messageText = stringResource(id = R.string.turn_on_phone_bluetooth_to_continue),
        headerImageUrl = productImageUrl,
        onPrimaryButtonClick = { showDialog(dialogState) },
        isErrorOutlineVisible = true,
    )
}

private fun isDialogShown(state: MutableState<Boolean>) = state.value

private fun setDialogShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun hideDialog(state: MutableState<Boolean>) = setDialogShown(state, false)

private fun showDialog(state: MutableState<Boolean>) = setDialogShown(state, true)
