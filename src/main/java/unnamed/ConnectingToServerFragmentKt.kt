/*
 * Drives the hub-connection step of setup from the latest operation result. A missing or failed
 * result, or a success whose hub is not yet connected, starts a one-shot effect: if already
 * connected it reports an error, otherwise it asks the view model to wait for the hub to come
 * online. A progress result shows the progress screen, and a connected hub ends the step through
 * onSecureConnectionEstablished. The progress screen's close button only opens a confirmation
 * dialog, and confirming that dialog is what calls onDismissSetup.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.hub_setup.HubSetupViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun ConnectingToServerScreen(
    productImageUrl: String,
    operationResult: OperationResult<AlarmDevice>?,
    isConnected: Boolean,
    hub: AlarmHub?,
    hubSetupViewModel: HubSetupViewModel,
    onSecureConnectionEstablished: () -> Unit,
    onDismissSetup: () -> Unit,
    onSecureConnectionEstablishError: () -> Unit
) {
    // Remembered across recompositions, so the dialog stays open until it is dismissed or
    // confirmed.
    var dialogShown by remember { mutableStateOf(false) }
    if (dialogShown) {
        InfoDialog(
            onDismiss = { dialogShown = false },
            onConfirm = onDismissSetup
        )
    }
    when (operationResult) {
        null, is OperationResult.Failure -> {
            // Keyed on Unit, the effect starts once when this branch enters composition and is not
            // restarted on recomposition, so a later change to isConnected or hub is not seen
            // while the branch stays shown. A null hub throws from inside the effect.
            LaunchedEffect(Unit) {
                if (isConnected) {
                    onSecureConnectionEstablishError()
                } else {
                    hubSetupViewModel.waitForHubOnline(
                        hub ?: throw IllegalStateException("AlarmHub is not provided")
                    )
                }
            }
        }
        is OperationResult.Progress -> {
            ProgressScreen(productImageUrl) { dialogShown = true }
        }
        is OperationResult.Success -> {
            // Assumes the success value is an AlarmHub. The callback runs during composition
            // rather than in an effect, and return skips the effect below.
            if ((operationResult.value as AlarmHub).status.connected) {
                onSecureConnectionEstablished()
                return
            }
            LaunchedEffect(Unit) {
                if (isConnected) {
                    onSecureConnectionEstablishError()
                } else {
                    hubSetupViewModel.waitForHubOnline(
                        hub ?: throw IllegalStateException("AlarmHub is not provided")
                    )
                }
            }
        }
    }
}

@Composable
fun ProgressScreen(
    productImageUrl: String,
    onDismissSetup: () -> Unit
) {
    // Fills in fixed title and message strings and passes the product image URL as the progress
    // label. The close action is whatever the caller supplies, and the caller above uses it to
    // open the dialog.
    ProgressScreen(
        progressMessage = stringResource(id = R.string.ls_setting_up_your_new_hub),
        showCloseButton = true,
        title = stringResource(id = R.string.ls_add_hardware_complete),
        onClose = onDismissSetup,
        progressLabel = productImageUrl
    )
}
