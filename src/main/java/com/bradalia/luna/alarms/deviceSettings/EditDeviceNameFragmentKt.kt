/*
 * Renders the screen for renaming an alarm device and keeps the saved name and the edited text as
 * separate remembered state. Edits are cut to 40 characters, and each edit asks the view model to
 * look up a device by that name. On save, the typed name is checked against the names in the
 * loaded alarm list. A match opens a duplicate-name dialog; otherwise a confirmation dialog opens,
 * and its right button hands the device and the new name to onSaveChanges. The view model's
 * refreshState then sets the result banner, and on success the typed name becomes the saved name.
 */
package com.bradalia.luna.alarms.deviceSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.utils.viewmodel.OperationResult

import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.BannerState2 as BannerState
import unnamed.EditDeviceNameScreen
import unnamed.PelneTroAlertDialog

private val logger: AppLogger = AppLoggerFactory.getLogger("EditDeviceNameFragment")

@Composable
fun EditDeviceNameScreen(alarmDevice: AlarmDevice, onNavigateBack: () -> Unit,
                         onSaveChanges: (device: AlarmDevice, name: String) -> Unit, viewModel: AlarmDeviceSettingsViewModel,
                         statusBarColor: Int) {
    // The last saved name. Save is enabled only while it differs from nameValue, the text being
    // edited.
    val deviceName = remember { mutableStateOf(alarmDevice.name) }
    // The edited text starts as the saved name, or as an empty string when the device has no name.
    val nameValue = remember { mutableStateOf(deviceName.value ?: "") }
    val showDiscardDialog = remember { mutableStateOf(false) }
    val listResult = viewModel.alarmListStateFlow.collectAsState()
    val showDeleteDialog = remember { mutableStateOf(false) }
    val viewStateResult = viewModel.screenState.collectAsState()
    val invalidName = stringResource(R.string.enter_a_valid_name)
    val errorText = remember { mutableStateOf("") }
    val isSaving = remember { mutableStateOf(false) }
    val doneEditClicked = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current
    val showDirtyDataDialog = remember { mutableStateOf(false) }
    // Banner shown over the screen. refreshState sets it, and onClearBannerState resets it.
    val areChangesNotSaved = remember { mutableStateOf(BannerState.NO_BANNER) }

    // Back handling has three cases. Changed, non-blank text raises the quit dialog. Unchanged,
    // non-blank text leaves at once. Blank text does nothing, so the user stays. Example: saved
    // "Hall" and typed "" means no navigation.
    fun validateAndSave() {
        if (deviceName.value != nameValue.value && !nameValue.value.isBlank()) {
            showDirtyDataDialog.value = true
        } else {
            // Saving empty name or same value is saving nothing
            if (!nameValue.value.isBlank()) {
                onNavigateBack()
            }
        }
    }

    // Reruns each time screenState emits a new value.
    LaunchedEffect(viewStateResult.value) {
        val viewStateResults = viewStateResult.value
        when(viewStateResults) {
            is OperationResult.Success -> {
                when(viewStateResults.value) {
                    is AlarmDeviceSettingsViewModel.ScreenState.Initial -> {
                        errorText.value = ""
                        isSaving.value = false
                    }
                    else -> logger.debug("viewState success with no data in EditDeviceNameScreen")
                }
            }
            is OperationResult.Failure -> {
                // A failure sets isSaving, which keeps the save button disabled until an Initial
                // success resets it.
                isSaving.value = true
                val viewError = viewStateResults.cause
                when(viewError) {
                    is AlarmDeviceSettingsViewModel.DeviceSettingsError.Failed -> {
                        logger.debug("viewState failure with EmptyNameError in EditDeviceNameScreen")
                        // invalidName is read during composition, because stringResource is
                        // composable and cannot be called inside this coroutine.
                        errorText.value = invalidName
                    }
                    else -> logger.debug("viewState failure with no type in EditDeviceNameScreen")
                }
            }
            is OperationResult.Progress -> {}
        }
    }

    // Keyed on Unit, so the collector starts once and runs for as long as this composable stays in
    // composition.
    LaunchedEffect(key1 = Unit) {
        viewModel.refreshState.collect {
            if (it) {
                areChangesNotSaved.value = BannerState.BANNER_SUCCESS
                // Adopting the typed name as the saved name makes isSaveEnabled false, and back no
                // longer prompts.
                deviceName.value = nameValue.value
            } else {
                areChangesNotSaved.value = BannerState.BANNER_FAILURE
            }
        }
    }

    BackHandler(enabled = false) { validateAndSave() }

    // Confirmation dialog. The right button clears focus and passes the device and the typed name
    // to onSaveChanges. The left button or a dismiss navigates back without calling it.
    when (showDeleteDialog.value) {
        true -> {
            PelneTroAlertDialog(
                onDismissRequest = onNavigateBack,
                onRightClick = {
                    showDeleteDialog.value = false
                    isSaving.value = false
                    focusManager.clearFocus()
                    onSaveChanges.invoke(alarmDevice, nameValue.value)
                },
                title = stringResource(R.string.leave_without_saving),
                text = stringResource(R.string.alarm_name_change_dialog_message),
                leftButtonText = stringResource(com.bradalia.luna.ui.R.string.cancel),
                rightButtonText = stringResource(R.string.leave),
                onLeftClick = { onNavigateBack() }
            )
        }
        else -> {}
    }

    // Shown when the typed name matches an existing device name. OK only closes the dialog.
    if (showDiscardDialog.value) {
        PelneTroAlertDialog(
            onRightClick = { showDiscardDialog.value = false },
            text = stringResource(R.string.alarm_name_duplication_error, nameValue.value),
            title = stringResource(R.string.duplicate_name_title),
            rightButtonText = stringResource(com.bradalia.luna.ui.R.string.ok)
        )
    }

    // The editor is drawn only after the alarm list has loaded. While the list is in Progress or
    // Failure, this block shows nothing.
    if (listResult.value is OperationResult.Success) {
        Box {
            EditDeviceNameScreen(handleBack = { validateAndSave() },
                bannerState = areChangesNotSaved.value, bannerColor = statusBarColor, deviceName = nameValue.value,
                hint = errorText.value,
                onNameChanged = { newValue ->
                    nameValue.value = newValue.take(40)
                    viewModel.fetchAlarmDeviceByName(nameValue.value)
                },
                onClickTrailing = {
                    nameValue.value = ""
                    viewModel.fetchAlarmDeviceByName(nameValue.value)
                },
                isNameEnabled = true,
                onSaveDeviceName = {
                    val alarmList = (listResult.value as OperationResult.Success<List<AlarmDevice>>).value
                    val listOfAlarmNames = alarmList.mapNotNull { it.name }
                    if (listOfAlarmNames.contains(nameValue.value)) {
                        showDiscardDialog.value = true
                    } else {
                        showDeleteDialog.value = true
                    }
                },
                isSaveEnabled = deviceName.value != nameValue.value && !isSaving.value,
                showQuitDialog = showDirtyDataDialog.value,
                onQuitDialogClickQuit = onNavigateBack,
                onQuitDialogClickCancel = {
                    showDirtyDataDialog.value = false
                },
                maxLength = 40,
                interactionSource = doneEditClicked,
                onClearBannerState = {
                    areChangesNotSaved.value = BannerState.NO_BANNER
                }
            )
        }
    }
}
