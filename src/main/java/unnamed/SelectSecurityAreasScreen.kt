/*
 * Implements a Compose screen that loads the security areas of an alarm hub and lets the user pick
 * one (radio buttons) or several (checkboxes) before connecting. SelectSecurityAreasScreen asks
 * the view model for the areas once, watches its result flow, and shows a progress screen, an
 * error screen with a follow-up dialog, or the list. Once the areas arrive,
 * SelectSecurityAreasScreenContent draws the list and sends every selection change back through
 * the view model's add, remove and clear methods. Pressing continue shows a progress screen and
 * calls onConnectSuccess after a fixed 5-second delay.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay
import unnamed.TextLabel.paragraphMediumText

// region SelectSecurityAreasScreen

/**
 * Shows a list of security areas to select one or more of them for the alarm to use.
 * [instructions] is displayed above the list.
 * Calls [onConnectSuccess] once connecting finishes, or [onBackPressed] if the user clicks the
 * back button
 */
@Composable
fun SelectSecurityAreasScreen(
        viewModel: SharedUseCasesViewModel,
        alarmId: String,
        isSingleSelect: Boolean,
        instructions: String,
        onBackPressed: () -> Unit,
        onConnectSuccess: () -> Unit
) {
    // Collecting the flow as state recomposes this screen on each new emission, so the when block
    // below swaps between failure, progress and success views as the load advances.
    val areasResult: OperationResult<List<SecurityArea>> by viewModel.securityAreasFlow.collectAsState()
    // Remembered so that the dialog flag survives recompositions caused by new flow values; it is
    // set only by the failure screen's primary button.
    val (showLastStepMsg, setLastStepAlertState) = remember { mutableStateOf(false) }

    // Auto-load security areas when screen is displayed
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the load runs once when the screen enters composition and is not
        // repeated if alarmId changes while it stays shown.
        viewModel.getAlarmHubSecurityAreas(alarmId)
    }

    // Drawn before the when block, so the dialog appears over whatever state view is current; the
    // right button closes it and leaves the screen through onBackPressed, the left one only closes
    // it.
    if (showLastStepMsg) {
        PelneTroAlertDialog(
                title = stringResource(id = R.string.credits_only_areas_available),
                text = stringResource(id = R.string.assign_alarm_support_line),
                rightButtonText = stringResource(id = R.string.assign_alarm_credits_support_line),
                leftButtonText = stringResource(id = R.string.avatar_utils_adb_cancel),
                onLeftClick = { setLastStepAlertState(false) },
                onRightClick = {
                    setLastStepAlertState(false)
                    onBackPressed()
                },
        )
    }


    // Binding the result to a local lets the Success branch smart-cast and read its value.
    when (val state = areasResult) {
        is OperationResult.Failure -> ErrorScreen(title = stringResource(id = R.string.assign_alarm_access_your_devices_permission_needed),
                                  message = stringResource(id = R.string.assign_alarm_assign_devices_error),
                                  primaryText = stringResource(id = R.string.assign_alarm_set_up_security_error_button),
                                  showBackNav = true, showCloseAction = false, showSecondary = false,
                                  onPrimary = { setLastStepAlertState(true) },
                                  onBack = onBackPressed)
        is OperationResult.Progress -> {
            // Shown while the area list is still being fetched.
            ProgressScreen(title = stringResource(id = R.string.access_your_devices),
                           progressMessage = stringResource(id = R.string.obtaining_security_area_list))
        }
        is OperationResult.Success -> {
            val areas: List<SecurityArea> = state.value
            // The current selection and busy flag are read from the view model each time this
            // branch recomposes and are passed down unchanged; the content composable only reports
            // changes through the callbacks.
            val selectedAreas = viewModel.securityAreaList
            val isAddingSecurityAreas = viewModel.isBusy
            SelectSecurityAreasScreenContent(areas = areas,
                                             selectedAreas = selectedAreas,
                                             isSingleSelect = isSingleSelect,
                                             isAddingSecurityArea = isAddingSecurityAreas,
                                             instructions = instructions,
                                             onSelect = viewModel::addSecurityArea,
                                             onUnselect = viewModel::removeSecurityArea,
                                             onClearSelection = viewModel::clearSecurityAreas,
                                             onBackPressed = onBackPressed,
                                             onConnectSuccess = onConnectSuccess)
        }
    }
}

// endregion


@Composable
fun SelectSecurityAreasScreenContent(
        areas: List<SecurityArea>,
        selectedAreas: List<SecurityArea>,
        isSingleSelect: Boolean,
        isAddingSecurityArea: Boolean,
        instructions: String,
        onSelect: (SecurityArea) -> Unit,
        onUnselect: (SecurityArea) -> Unit,
        onClearSelection: () -> Unit,
        onBackPressed: () -> Unit,
        onConnectSuccess: () -> Unit
) {
    // Set only by the continue button; once true, the list is replaced by the progress screen and
    // the delayed success callback starts.
    val (showProgressScreen, setProgressScreenState) = remember { mutableStateOf(false) }
    val (showLastStepMsg, setLastStepAlertState) = remember { mutableStateOf(false) }
    // Only written, never read
    val (_, setSecuritySetupRequested) = remember { mutableStateOf(false) }
    // Remembered without a key, so the first area is picked only on the first composition, and
    // later changes to areas do not reset it; with an empty list it starts as null.
    val (selectedSingleArea, setSelectedSingleArea) = remember { mutableStateOf(areas.firstOrNull()) }

    // Its back action clears the flag, and the early return below then draws the list again.
    if (showLastStepMsg) {
        ErrorScreen(title = stringResource(id = R.string.assign_alarm_access_your_devices_permission_needed),
                    message = stringResource(id = R.string.alarm_connects_to_all_areas),
                    primaryText = stringResource(id = R.string.assign_alarm_set_up_security_error_button),
                    showBackNav = true, showCloseAction = false, showSecondary = false,
                    onPrimary = { setSecuritySetupRequested(true) },
                    onBack = { setLastStepAlertState(false) })
    }
    // The effect starts when this branch first enters composition and would be cancelled if it
    // left before the delay ends; nothing here sets the flag back to false.
    if (showProgressScreen) {
        // Finish after a fixed delay of 5 seconds
        LaunchedEffect(Unit) {
            delay(5000L)
            onConnectSuccess()
        }
        ProgressScreen(title = stringResource(id = R.string.access_your_devices), progressMessage = stringResource(id = R.string.obtaining_security_area_list))
    }
    // Returning early means an overlay screen replaces the list rather than being drawn on top of
    // it.
    if (showProgressScreen || showLastStepMsg) {
        return
    }

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(topBar = {
                AppTopBar(title = stringResource(id = R.string.connect_wizard_select_security_areas_title), navIconRes = IconType.ARROW_LEFT.resId, onNavClick = onBackPressed)
            }, bottomBar = {
                PelneTroButtonDock {
                    // The label switches to the adding text while the view model reports busy.
                    val label = if (isAddingSecurityArea) stringResource(id = R.string.adding) else stringResource(id = R.string.connect_wizard_select_security_areas_continue_button)
                    // With single-select, a radio choice alone enables the button even when the
                    // view model's selection is still empty; with multi-select, at least one
                    // selected area is needed.
                    primaryButton(text = label, enabled = selectedAreas.isNotEmpty() || (isSingleSelect && selectedSingleArea != null), onClick = {
                        // With single-select, the pre-selected security area has to be added here
                        if (isSingleSelect) {
                            // Passing the radio choice to onSelect here means single-select areas
                            // reach the view model only on continue, not on each radio tap.
                            onSelect(selectedSingleArea!!)
                        }
                        setProgressScreenState(true)
                    })
                }
            }, content = { innerPadding: PaddingValues ->
                LazyColumn(modifier = Modifier.padding(innerPadding)) {
                    item {
                        verticalSpacer28()
                        // Instructions are shown once at the top of the list, padded with the
                        // theme's horizontal padding.
                        paragraphMediumText(Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding), instructions)
                        verticalSpacer20()
                    }
                    // Below is the checkbox list of available security areas

                    // The "select all" checkbox is only meant to be displayed when multi-select is allowed
                    // and there is more than one item on the list
                    item {
                        if (!isSingleSelect && areas.count() > 1) {
                            // Shows as checked only when the selected count equals the area count:
                            // with 3 areas and 3 selected it is CHECKED, with 2 selected it is
                            // UNCHECKED.
                            val checkedState = if (selectedAreas.count() == areas.count()) CheckState.CHECKED else CheckState.UNCHECKED
                            pelneTroCheckboxItem(text = stringResource(id = R.string.assign_security_areas_select_all_checkbox),
                                                 checkState = checkedState,
                                                 onCheckedChange = { checked ->
                                                     onClearSelection()
                                                     if (checked == CheckState.UNCHECKED) {
                                                         // The selection is always cleared first; a callback
                                                         // value of UNCHECKED then adds every area, so with 2
                                                         // of 3 selected the result is all 3, and any other
                                                         // value leaves the selection empty.
                                                         areas.forEach { area ->
                                                             onSelect(area)
                                                         }
                                                     }
                                                 })
                        }
                    }
                    // Individual items as displayed below = "radiobuttons" for single select, and  "checkboxes" for multi-select
                    items(items = areas, key = { area -> area.areaId }, itemContent = { area ->
                        with(area) {
                            // Items are keyed by areaId, so each row keeps its identity when the
                            // list changes.
                            if (isSingleSelect) {
                                // Compared with ==, so selection follows SecurityArea's equality;
                                // tapping a row only changes local state until continue is
                                // pressed.
                                val radioSelected = selectedSingleArea == area
                                // A missing name shows as an empty title, and the subtitle is null
                                // when there is no hubFirmwareAreaId.
                                pelneTroRadioItem(title = name ?: "", subtitle = hubFirmwareAreaId?.areaName, checked = radioSelected, onCheckedChange = { setSelectedSingleArea(area) })
                            } else {
                                // Membership uses contains, so it depends on SecurityArea's
                                // equality in the same way as the radio check.
                                val selectedState = if (selectedAreas.contains(area)) CheckState.CHECKED else CheckState.UNCHECKED
                                pelneTroCheckboxItem(text = name ?: "", subtext = hubFirmwareAreaId?.areaName, checkState = selectedState, onCheckedChange = { checked: CheckState ->
                                    if (checked == CheckState.UNCHECKED) {
                                        // A callback value of UNCHECKED adds the area to the
                                        // selection; any other value removes it.
                                        onSelect(area)
                                    } else {
                                        onUnselect(area)
                                    }
                                })
                            }
                        }
                    })
                }
            })
        }
    }
}
