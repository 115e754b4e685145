/*
 * Shows the confirmation screen for deleting an entry code. It turns the view model's status into
 * navigation callbacks and a blocking progress modal. State is collected from the view model, and
 * each status change is handled in a LaunchedEffect. Confirming calls removeEntryCode on the view
 * model. The modal is local state, shown during Removing and cleared on any other status.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.profile.RemoveUserAccessContent
import unnamed.ConnectionType
import unnamed.AccessErrorReason
import unnamed.AccessControlError
import unnamed.FailureReason
import unnamed.PelneTroProgressSpinnerModal

@Composable
fun RemoveEntryCodeScreen(
    viewModel: AccessControlEditEntryCodeViewModel,
    onBack: () -> Unit,
    onError: (AccessErrorReason) -> Unit,
    onSuccess: () -> Unit,
) {
    val viewState by viewModel.getState().collectAsState()
    val status = viewState.status
    var showBlockingWorkingDialog by remember { mutableStateOf(false) }

    // Keyed on status, so the block reruns only when the status changes. onSuccess or onError
    // therefore fires once per new status, not on every recomposition.
    LaunchedEffect(status) {
        when (status) {
            AccessControlEditEntryCodeViewState.Status.Removing -> showBlockingWorkingDialog = true
            AccessControlEditEntryCodeViewState.Status.SuccessfullyRemoved -> {
                showBlockingWorkingDialog = false
                onSuccess()
            }
            is AccessControlEditEntryCodeViewState.Status.Failure -> {
                showBlockingWorkingDialog = false
                // Only the two Bluetooth errors keep their own reason. Every other
                // AccessControlError is reported as a network connectivity failure.
                when (status.error) {
                    AccessControlError.NO_BLUETOOTH_CONNECTION ->
                        onError(AccessErrorReason.NO_BLUETOOTH_CONNECTION)
                    AccessControlError.NO_BLUETOOTH_OR_WIFI_CONNECTION ->
                        onError(AccessErrorReason.NO_BLUETOOTH_OR_WIFI_CONNECTION)
                    else -> onError(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE)
                }
            }
            else -> showBlockingWorkingDialog = false
        }
    }

    val isSaving = status is AccessControlEditEntryCodeViewState.Status.Loading

    // The hint is empty while Loading. Otherwise it shows the Wi-Fi text if the state's connection
    // types include WIFI, and the delay text if not.
    val userCanPress = if (isSaving) "" else {
        if (viewState.connectionTypes.contains(ConnectionType.WIFI)) {
            stringResource(R.string.access_control_remove_code_sync_wifi)
        } else {
            stringResource(R.string.access_control_remove_code_sync_delay)
        }
    }

    // The image URL falls back to an empty string when the state has none, and the button is
    // disabled while Loading.
    RemoveUserAccessContent(
        title = stringResource(R.string.access_control_remove_code_delete),
        userCanPress,
        actionText = stringResource(R.string.access_control_remove_code_delete),
        deviceImageUrl = viewState.deviceImageUrl.orEmpty(),
        onBack = onBack,
        onRemoveAccess = {
            viewModel.removeEntryCode()
        },
        enabled = !isSaving,
    )

    if (showBlockingWorkingDialog) {
        PelneTroProgressSpinnerModal(text = stringResource(R.string.access_control_remove_code_updating))
    }
}
