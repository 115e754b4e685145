/*
 * Shows a list of security areas as radio items so a user can move an alarm device into a
 * different area, and keeps a pending selection separate from the device's current area. When the
 * two differ, a Save button appears, and both the top-bar arrow and the system back button ask for
 * confirmation before leaving. Save hands the device and the chosen area id to the view model. The
 * view model's sensorUpdatesState flow then drives the progress spinner, a success banner that
 * also commits the new area as current, or a failure banner.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.flow.collectLatest
import unnamed.TextLabel.paragraphMediumText

/**
 * Requires accessoryDeviceUuid to equal some area's areaId. The remember calls take no keys, so
 * passing a different securityAreas list later does not reset the current or selected area.
 */
@Composable
fun SelectSecurityAreaScreen(
    model: SecurityAreasViewModel,
    securityAreas: List<SecurityArea>,
    accessoryDeviceUuid: String?,
    alarmDevice: AlarmDevice,
    sensorId: Int,
    onBackClick: () -> Unit
) {
    val viewModel = model

    // The area the device currently belongs to; throws if it is not in the list
    val originalArea = remember { mutableStateOf(securityAreas.first { it.areaId == accessoryDeviceUuid }) }

    // Starts equal to the current area. Every dirty check compares selectedArea with originalArea
    // using SecurityArea's equals.
    val selectedArea = remember { mutableStateOf(originalArea.value) }
    // These four flags are local UI state, changed only by the flow collector, the dialogs, the
    // buttons and the banners' dismiss callbacks.
    val showFailureAlert = remember { mutableStateOf(false) }
    val showSuccessAlert = remember { mutableStateOf(false) }
    val showProgressDialog = remember { mutableStateOf(false) }
    val showExitDialog = remember { mutableStateOf(false) }

    // Handle sensor updates
    LaunchedEffect(viewModel.sensorUpdatesState) {
        viewModel.sensorUpdatesState.collectLatest { result ->
            when (result) {
                is OperationResult.Progress -> {
                    showProgressDialog.value = true
                }
                is OperationResult.Success -> {
                    // Clearing the selected sensors means the next save sends only the device
                    // added then. Copying the selection into originalArea hides the Save dock and
                    // turns off the back confirmation.
                    viewModel.clearSelectedSensors()
                    originalArea.value = selectedArea.value
                    showProgressDialog.value = false
                    showSuccessAlert.value = true
                }
                is OperationResult.Failure -> {
                    // originalArea stays unchanged, so the selection is still dirty and Save stays
                    // visible for a retry.
                    showProgressDialog.value = false
                    showFailureAlert.value = true
                }
            }
        }
    }

    MainTheme {
        // Progress modal
        if (showProgressDialog.value) {
            // Stays up until a Success or Failure result clears the flag. A Progress result alone
            // never hides it.
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.all_spinnerProcessing)
            )
        }

        // Exit confirmation dialog
        if (showExitDialog.value) {
            // Only the right button leaves, and it leaves without saving. The left button and an
            // outside dismiss just close the dialog and keep the pending selection.
            PelneTroAlertDialog(
                title = stringResource(R.string.all_cancelSelection),
                text = stringResource(R.string.sec_cancelSelectionBody),
                leftButtonText = stringResource(R.string.all_button_cancel),
                rightButtonText = stringResource(R.string.all_leave),
                onLeftClick = { showExitDialog.value = false },
                onDismissRequest = { showExitDialog.value = false },
                onRightClick = { onBackClick() }
            )
        }

        Surface(modifier = Modifier.fillMaxSize()) {
            // The Box layers both banners above the Scaffold, so they overlay the list instead of
            // pushing it down.
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.addSensor_chooseSecurityArea_title),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = {
                                if (selectedArea.value != originalArea.value) {
                                    // An unsaved choice exists here, for example original area A
                                    // with B selected, so leaving needs confirmation. With no
                                    // change, the arrow navigates back at once.
                                    showExitDialog.value = true
                                } else {
                                    onBackClick()
                                }
                            }
                        )
                    },
                    bottomBar = {
                        if (selectedArea.value != originalArea.value) {
                            // Shown only while the selection differs. Picking the original area
                            // again removes the dock.
                            PelneTroButtonDock {
                                // The device is registered with the view model first, then
                                // addSensors receives the chosen area's id. For example, choosing
                                // B sends B.areaId, and the result arrives through
                                // sensorUpdatesState.
                                primaryButton(
                                    text = stringResource(R.string.all_save),
                                    onClick = {
                                        viewModel.addSelectedSensor(alarmDevice)
                                        viewModel.addSensors(selectedArea.value.areaId)
                                    }
                                )
                            }
                        }
                    }
                ) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Explanatory text above the radio list, padded with the theme's standard
                        // spacing.
                        paragraphMediumText(
                            text = stringResource(R.string.addSensor_chooseSecurityArea_exitBody),
                            modifier = Modifier.padding(
                                horizontal = AppTheme.spacing.horizontal,
                                vertical = AppTheme.spacing.vertical
                            )
                        )

                        // One radio item per area, in list order. An item is checked when its
                        // areaId matches the selection's areaId, and tapping it replaces the whole
                        // selected SecurityArea. A missing name shows as empty text.
                        securityAreas.forEach { area ->
                            pelneTroRadioItem(
                                title = area.name ?: "",
                                subtitle = area.hubFirmwareAreaId?.areaName,
                                checked = selectedArea.value.areaId == area.areaId,
                                onCheckedChange = { selectedArea.value = area }
                            )
                        }
                    }
                }

                // Success banner
                PelneTroPositiveBanner(
                    text = stringResource(R.string.sec_successTitle),
                    isVisible = showSuccessAlert.value,
                    backgroundColor = Color(sensorId),
                    showCloseButton = true,
                    onDismiss = { showSuccessAlert.value = it }
                )

                // Error banner
                PelneTroNegativeBanner(
                    text = stringResource(R.string.deviceDetails_errorGeneric),
                    isVisible = showFailureAlert.value,
                    backgroundColor = Color(sensorId),
                    showCloseButton = true,
                    onDismiss = { showFailureAlert.value = it }
                )
            }
        }
    }

    // Handle system back press
    BackHandler(enabled = selectedArea.value != originalArea.value) {
        // Enabled only while the selection is unsaved. Otherwise the system back press falls
        // through to the next handler without a prompt.
        showExitDialog.value = true
    }
}

/** The screen as MoveDeviceToAnotherSecurityAreaFragment shows it (by its arguments' names). */
@Composable
fun renderSelectSecurityAreaScreen(
    areasViewModel: SecurityAreasViewModel,
    securityAreas: List<SecurityArea>,
    selectedAreaIds: String,
    device: AlarmDevice,
    windowBackGroundColor: Int,
    navigateBack: () -> Unit,
) = SelectSecurityAreaScreen(areasViewModel, securityAreas, selectedAreaIds, device, windowBackGroundColor, navigateBack)
