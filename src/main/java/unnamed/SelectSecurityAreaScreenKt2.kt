/*
 * Renders a Compose screen for choosing a security area, either as the destination for selected
 * sensors or as the area to confirm in a removal flow, depending on the view model's
 * removeSecurityArea flag. The public wrapper only renames and reorders its arguments before
 * calling the main composable. The main composable keeps the chosen area, banner visibility and
 * progress visibility in remembered state. A launched effect collects OperationResult values from
 * sensorUpdatesState and switches between the progress view, the area list and the error banner.
 * The primary button either reports the choice through onAreaSelected or calls addSensors.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import unnamed.TextLabel.paragraphMediumText

/** The screen as SelectSecurityAreaFragment shows it (by its arguments' names). */
@Composable
fun renderSelectSecurityAreaScreen(
    nextAreaColor: Int,
    viewModel: SecurityAreasViewModel,
    areas: List<SecurityArea>,
    showBanner: Boolean,
    clearSelected: () -> Unit,
    navigateToSensors: (Boolean) -> Unit,
    onSecurityAreaSelected: (String, String) -> Unit,
) = SelectSecurityAreaScreen(viewModel, areas, showBanner, nextAreaColor, clearSelected, navigateToSensors, onSecurityAreaSelected)

/**
 * backgroundColor is an ARGB Int used only by the error banner, and isErrorBannerMessageShown only
 * seeds the banner state. The callbacks report back navigation, the outcome of a sensor update,
 * and a chosen area's name and id, in that order.
 */
@Composable
fun SelectSecurityAreaScreen(
    viewModel: SecurityAreasViewModel,
    securityAreas: List<SecurityArea>,
    isErrorBannerMessageShown: Boolean,
    backgroundColor: Int,
    onBackButtonClick: () -> Unit,
    onSensorsUpdated: (Boolean) -> Unit,
    onAreaSelected: (String, String) -> Unit
) {
    // The initial choice is the first area, so securityAreas must not be empty or first() throws
    // NoSuchElementException. The remember has no key, so a new list keeps the earlier choice
    // until the user taps a row.
    var selectedSecurityArea by remember {
        mutableStateOf(
            securityAreas.first()
        )
    }
    // The parameter is read only on first composition; after that, failures and the banner's
    // dismiss callback own this value.
    var isErrorBannerShown by remember { mutableStateOf(isErrorBannerMessageShown) }
    // Despite the name, this flag selects the progress view, which replaces the whole screen while
    // it is true.
    var isErrorDialogShown by remember { mutableStateOf(false) }
    // Keyed on the state object, so collection restarts only if the view model exposes a different
    // instance, and it is cancelled when this composable leaves composition.
    LaunchedEffect(viewModel.sensorUpdatesState) {
        viewModel.sensorUpdatesState.collect { result ->
            when (result) {
                is OperationResult.Progress -> {
                    isErrorDialogShown = true
                }
                is OperationResult.Success -> {
                    // Compares counts only. For example, 3 selected of 3 available gives true, so
                    // sensors are updated with false and onSensorsUpdated(true) is called. With 2
                    // of 3, the update gets true and the callback gets false.
                    val isUnassignedSensor =
                        viewModel.getSelectedSensors().size == viewModel.availableDevices.size
                    if (isUnassignedSensor) {
                        // A null areaId of the chosen area is passed as an empty string.
                        viewModel.updateSecurityAreaSensors(
                            selectedSecurityArea.areaId ?: "",
                            false
                        )
                        onSensorsUpdated(true)
                    } else {
                        viewModel.updateSecurityAreaSensors(
                            selectedSecurityArea.areaId ?: "",
                            true
                        )
                        onSensorsUpdated(false)
                    }
                }
                is OperationResult.Failure -> {
                    // A failure returns to the area list and raises the banner over it.
                    isErrorDialogShown = false
                    isErrorBannerShown = true
                }
            }
        }
    }
    when {
        isErrorDialogShown -> {
            // The message embeds the chosen area's name, or an empty string when the name is null.
            ProgressScreen(
                title = stringResource(R.string.add_sensors_moving_dialog_title),
                progressMessage = stringResource(
                    R.string.add_sensors_moving_dialog_description,
                    selectedSecurityArea.name ?: ""
                ),
                false
            )
        }
        else -> {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The banner is drawn after the Scaffold inside this Box, so it overlays the
                    // top of the screen instead of taking layout space.
                    Box(contentAlignment = Alignment.TopStart) {
                        Scaffold(
                            topBar = {
                                AppTopBar(
                                    title = stringResource(R.string.set_alarm_security_areas_title),
                                    navIconRes = IconType.ARROW_LEFT.resId,
                                    onNavClick = onBackButtonClick,
                                )
                            },
                            bottomBar = {
                                PelneTroButtonDock {
                                    // The label and action both branch on removeSecurityArea, so
                                    // the text always matches what a tap does.
                                    primaryButton(
                                        text = if (viewModel.removeSecurityArea) {
                                            stringResource(
                                                R.string.general_yes
                                            )
                                        } else {
                                            stringResource(
                                                R.string.set_alarm_continue_button_primary
                                            )
                                        },
                                        onClick = {
                                            if (viewModel.removeSecurityArea) {
                                                // In the removal flow the chosen area is reported
                                                // directly, and both name and areaId must be
                                                // non-null or !! throws.
                                                onAreaSelected(
                                                    selectedSecurityArea.name!!,
                                                    selectedSecurityArea.areaId!!
                                                )
                                            } else {
                                                // Checks the view model's current area, not the
                                                // local choice. When it is AREA_1, sensors are
                                                // always moved through addSensors, and a null chosen
                                                // areaId makes the tap do nothing.
                                                if (viewModel.selectedSecurityArea.hubFirmwareAreaId == AreaId.AREA_1) {
                                                    selectedSecurityArea.areaId?.let { viewModel.addSensors(it) }
                                                } else if (selectedSecurityArea.name != null && selectedSecurityArea.areaId != null &&
                                                    viewModel.getSelectedSensors().size != viewModel.availableDevices.size
                                                ) {
                                                    // Moves sensors only while some available devices
                                                    // remain unselected, and only for an area with both
                                                    // a name and an id.
                                                    viewModel.addSensors(selectedSecurityArea.areaId!!)
                                                } else {
                                                    // Reached when every available device is selected,
                                                    // for example 4 of 4, so the choice is reported to
                                                    // the caller instead of moving sensors here.
                                                    onAreaSelected(
                                                        selectedSecurityArea.name!!,
                                                        selectedSecurityArea.areaId!!
                                                    )
                                                }
                                            }
                                        }
                                    )
                                }
                            }
                        ) { paddingValues ->
                            Column(
                                modifier = Modifier
                                    .padding(paddingValues)
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // In the removal flow the description names the view model's
                                // current area, not the row the user picked.
                                paragraphMediumText(
                                    text = if (viewModel.removeSecurityArea) {
                                        stringResource(
                                            R.string.security_hub_remove_sensors_description,
                                            viewModel.selectedSecurityArea.name ?: ""
                                        )
                                    } else {
                                        stringResource(R.string.add_sensors_select_area_description)
                                    },
                                    modifier = Modifier.padding(
                                        horizontal = AppTheme.spacing.horizontal,
                                        vertical = AppTheme.spacing.vertical
                                    )
                                )
                                // The view model's current area is left out by equality, so the
                                // user can only pick a different area. A row shows as checked when
                                // its areaId matches the local choice, and tapping a row
                                // recomposes with that row checked.
                                securityAreas.forEach { securityArea ->
                                    if (viewModel.selectedSecurityArea != securityArea) {
                                        pelneTroRadioItem(
                                            title = securityArea.name ?: "",
                                            subtitle = securityArea.hubFirmwareAreaId?.areaName,
                                            checked = selectedSecurityArea.areaId == securityArea.areaId,
                                            onCheckedChange = {
                                                selectedSecurityArea = securityArea
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        // Error banner.
                        PelneTroNegativeBanner(
                            text = stringResource(R.string.add_sensors_generic_dialog_subtitle),
                            isVisible = isErrorBannerShown,
                            backgroundColor = Color(backgroundColor),
                            showLeadingIcon = true,
                            showCloseButton = true,
                            onDismiss = {
                                isErrorBannerShown = it
                            }
                        )
                    }
                }
            }
        }
    }
    // Sits outside the when, so system back calls the same callback as the top bar arrow in both
    // the progress view and the list.
    BackHandler(onBack = { onBackButtonClick() })
}
