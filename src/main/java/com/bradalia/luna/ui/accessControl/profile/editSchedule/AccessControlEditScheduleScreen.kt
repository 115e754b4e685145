/*
 * Draws the edit-schedule screen from the state flow of the view model and sends user actions back
 * to it. If schedules are supported, it shows the full schedule editor, whose edits are validated
 * and saved through the view model; otherwise it shows the limited-schedule screen. A status-keyed
 * effect reacts to each status: a save calls onSavedSchedule and then onFinish, network-type
 * failures go to onError and are cleared, and Bluetooth, Wi-Fi and invalid-schedule failures stay
 * in state so the dialog block at the end can show them. Spinners cover the content while saving
 * or sharing.
 */
package com.bradalia.luna.ui.accessControl.profile.editSchedule

import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

import com.bradalia.luna.R
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.ui.accessControl.inviteUser.AccessControlUserScheduleScreen

import coil.Coil
import unnamed.DateTimeValidationState
import unnamed.AccessErrorReason
import unnamed.AccessControlLimitedScheduleScreen
import coil.request.ImageRequest
import unnamed.ScheduleErrorCode
import unnamed.PelneTroAlertDialog
import unnamed.PelneTroInfoDialogSheet
import unnamed.PelneTroProgressSpinnerModal

@Composable
fun AccessControlEditScheduleScreen(viewModel: AccessControlEditScheduleViewModel,
                       onFinish: (Schedule) -> Unit,
                       onExit: () -> Unit,
                       onSavedSchedule: () -> Unit,
                       onError: (errorReason: AccessErrorReason) -> Unit,
                       onGoToSettings: () -> Unit){

    // collectAsState recomposes this screen on every new state, so each value below is read again
    // from the latest state.
    val viewState by viewModel.getState().collectAsState()

    val deviceIconDarkUrl = viewState.deviceIconUrl
    val context = LocalContext.current
    val imageLoader = Coil.imageLoader(context)
    // The request is rebuilt only when the icon URL changes, and the effect below is keyed on the
    // request, so a recomposition with the same URL does not enqueue it again.
    val deviceIconImageRequest = remember(deviceIconDarkUrl) {
        ImageRequest.Builder(context)
            .data(deviceIconDarkUrl)
            .build()
    }
    // Preload the device icon shown in the connection error dialog.
    LaunchedEffect(deviceIconImageRequest) {
        imageLoader.enqueue(deviceIconImageRequest)
    }

    // Keyed on status, this runs once each time the status changes, not on every recomposition, so
    // onError and onFinish fire once per transition.
    LaunchedEffect(viewState.status) {
        when (val status = viewState.status) {
            is AccessControlEditScheduleViewState.Status.Failure -> {
                when (status.error) {
                    ScheduleErrorCode.INVALID_SCHEDULE -> {
                        // handled in dialog
                    }

                    ScheduleErrorCode.UNKNOWN,
                    ScheduleErrorCode.UNABLE_TO_SAVE_SCHEDULE,
                    ScheduleErrorCode.UNABLE_TO_LOAD_SCHEDULE,
                    ScheduleErrorCode.UNABLE_TO_RESEND_INVITE,
                    ScheduleErrorCode.NETWORK_CONNECTIVITY_FAILURE -> {
                        onError(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE)
                        // The failure is cleared after it is forwarded, because the dialog block
                        // below shows nothing for these codes.
                        viewModel.onErrorDismissed()
                    }

                    ScheduleErrorCode.UNABLE_TO_LOAD_NO_BLUETOOTH_CONNECTION,
                    ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_CONNECTION,
                    ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_OR_WIFI_CONNECTION -> {
                        // shown in dialog
                    }
                }
            }
            is AccessControlEditScheduleViewState.Status.ScheduleSaved -> {
                // onSavedSchedule runs before onFinish; checkNotNull throws IllegalStateException
                // if the saved state has no schedule.
                onSavedSchedule()
                // the next step after the save (the screen's onGoToNextStep): back to the profile with the new schedule
                onFinish(checkNotNull(viewState.userItem.schedule) { "Schedule is null" })
            }
            else -> Unit
        }
    }

    val title = stringResource(R.string.md_shared_t)
    val lockName = viewState.userItem.fullName
    val accessoryName = viewState.lockName
    val accessoryDescription = stringResource(R.string.schedule_profile_description, viewState.lockName)
    // Both flags must be exactly true, and null counts as false: hasBluetoothConnection true with
    // hasWifiConnection null picks the Bluetooth-only text.
    val connectionState = if (viewState.hasBluetoothConnection == true && viewState.hasWifiConnection == true) {
        stringResource(R.string.device_has_wifi_and_bluetooth)
    } else {
        stringResource(R.string.device_has_bluetooth)
    }
    val schedule = viewState.userItem.schedule
    // A null supportsSchedules selects the limited-schedule screen.
    val isScheduledAccessChecked = viewState.supportsSchedules == true
    // This is constant false, so the editor's enabled flag equals canSave.
    val showAsProgress = false
    val canSendInvite = viewState.canSave
    val uiError = viewState.validationError?.uiError

    // In the editor, onValidate checks edits through the view model and onSelection saves them; in
    // both screens back, close and finish go to onExit.
    if (isScheduledAccessChecked) AccessControlUserScheduleScreen(
        title = title,
        userName = lockName,
        lockName = accessoryName,
        subtitle = accessoryDescription,
        description = stringResource(R.string.access_control_always_schedule),
        connectionState = connectionState,
        schedule = schedule,
        enabled = canSendInvite && !showAsProgress,
        errorText = uiError,
        onSelection = viewModel::saveSchedule,
        onValidate = viewModel::validateAndUpdateSchedule,
        onBack = onExit,
        onClose = onExit,
    ) else AccessControlLimitedScheduleScreen(
        topBarTitle = title,
        // This subtitle is parsed as HTML, so the lock name is escaped.
        subtitle = stringResource(R.string.schedule_profile_description, TextUtils.htmlEncode(viewState.lockName)),
        primaryButtonText = stringResource(R.string.save),
        onPrimaryButton = { onFinish(checkNotNull(viewState.userItem.schedule) { "Schedule is null" }) },
        onGoToSettings = onGoToSettings,
        onFinish = onExit,
    )

    // Status holds a single value, so at most one of these two spinners is shown at a time.
    if (viewState.status is AccessControlEditScheduleViewState.Status.Saving) {
        PelneTroProgressSpinnerModal(stringResource(R.string.manageAccessUpdateMessage))
    }
    if (viewState.status is AccessControlEditScheduleViewState.Status.SharingAccess) {
        PelneTroProgressSpinnerModal(stringResource(R.string.access_done_result_inviting))
    }
    // viewState is a delegated property, so Kotlin cannot smart-cast it here and the explicit cast
    // is needed. These dialogs stay visible as long as the failure remains in state.
    if (viewState.status is AccessControlEditScheduleViewState.Status.Failure) {
        when ((viewState.status as AccessControlEditScheduleViewState.Status.Failure).error) {
            ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_CONNECTION,
            ScheduleErrorCode.UNABLE_TO_SAVE_NO_BLUETOOTH_OR_WIFI_CONNECTION -> {
                val subtitle = stringResource(R.string.couldn_t_save)
                // Retry and dismiss both go to the view model, which replaces the failure status
                // and removes the dialog.
                DeviceConnectionErrorDialog(
                    title = subtitle,
                    deviceIconUrl = deviceIconDarkUrl,
                    onConfirm = viewModel::retry,
                    onDismiss = viewModel::onErrorDismissed,
                )
            }

            ScheduleErrorCode.UNABLE_TO_LOAD_NO_BLUETOOTH_CONNECTION -> {
                val subtitle = stringResource(R.string.couldn_t_load)
                DeviceConnectionErrorDialog(
                    title = subtitle,
                    deviceIconUrl = deviceIconDarkUrl,
                    onConfirm = viewModel::retry,
                    onDismiss = viewModel::onErrorDismissed,
                )
            }

            ScheduleErrorCode.INVALID_SCHEDULE -> {
                // INVALID_SCHEDULE needs validationError to be a date-range, time-range or
                // past-end-time error; NoDaysSelected or null makes error() throw
                // IllegalStateException during composition.
                val messageResId = when (val validationError = viewState.validationError) {
                    is DateTimeValidationState.InvalidDateRange -> R.string.late_seven
                    is DateTimeValidationState.InvalidTimeRange -> R.string.late_eight
                    is DateTimeValidationState.NoDaysSelected -> error("Unsupported validation error: $validationError")
                    is DateTimeValidationState.PastEndTime -> R.string.late_nine
                    null -> error("validationError is null")
                }
                PelneTroAlertDialog(
                    title = stringResource(R.string.m_shared_u),
                    text = stringResource(messageResId),
                    rightButtonText = stringResource(R.string.manageAccessErrorAlertOk),
                    onDismissRequest = viewModel::onErrorDismissed,
                    onRightClick = viewModel::onErrorDismissed,
                )
            }

            // These codes were already sent to onError and cleared by the effect above, so no
            // dialog is drawn for them.
            ScheduleErrorCode.UNKNOWN,
            ScheduleErrorCode.UNABLE_TO_LOAD_SCHEDULE,
            ScheduleErrorCode.UNABLE_TO_SAVE_SCHEDULE,
            ScheduleErrorCode.UNABLE_TO_RESEND_INVITE,
            ScheduleErrorCode.NETWORK_CONNECTIVITY_FAILURE -> Unit
        }
    }
}

/**
 * Shows a connection failure as an info sheet: the title is wrapped in an AnnotatedString, the
 * device icon URL (which may be null) is the illustration, the retry button calls onConfirm and
 * dismissing calls onDismiss.
 */
@Composable
fun DeviceConnectionErrorDialog(
        title: String,
        deviceIconUrl: String?,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
) {
    PelneTroInfoDialogSheet(
            content = AnnotatedString(title),
            primaryButtonText = stringResource(R.string.btn_retry),
            onPrimaryClick = onConfirm,
            onDismissRequest = onDismiss,
            illustration = deviceIconUrl
    )
}
