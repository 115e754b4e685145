/*
 * Shows a progress screen while a device is added to a house, then reports the result: success
 * passes the device, and failure passes the error message as text. Closing the progress screen
 * opens a quit confirmation dialog first instead of quitting directly.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun AddingDeviceToHouseScreen(state: OperationResult<AlarmDevice>, houseName: String, tag: String, onQuit: () -> Unit, onSuccess: (AlarmDevice) -> Unit, onFailure: (String) -> Unit) {
    // Remembered so the dialog stays open across recompositions. Dismissing it resets the flag,
    // while confirming calls onQuit.
    var dialogShown by remember { mutableStateOf(false) }
    if (dialogShown) {
        QuitDeviceSetUpConfirmationDialog({ dialogShown = false }, onQuit)
    }
    // Success and failure run inside LaunchedEffect keyed on the result, so each result fires its
    // callback once rather than on every recomposition.
    when (state) {
        is OperationResult.Progress -> {
            ProgressScreen(stringResource(2132020915), LocalContext.current.getString(2132020914, houseName), showCloseButton = true, onClose = { dialogShown = true }, progressLabel = tag)
        }
        is OperationResult.Success -> LaunchedEffect(state) { onSuccess(state.value) }
        is OperationResult.Failure -> LaunchedEffect(state) { onFailure(state.error.message.toString()) }
    }
}
