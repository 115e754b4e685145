/*
 * Shows a warning before sensors are moved into a security area, and runs the save through
 * SecurityAreasViewModel. Two effects collect the view model's sensor-update and area-event flows.
 * A sensor-update success starts the area and hub updates, and each area-event result picks a
 * dismiss callback. While a save is running, a progress screen replaces the whole warning layout.
 * The dock's button starts the sensor add for areaId, and the back arrow only calls onBack.
 */
package unnamed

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import kotlinx.coroutines.flow.collectLatest

@Composable
fun MoveSensorsWarningScreen(viewModel: SecurityAreasViewModel, bannerColor: Int, displayName: String, areaId: String, onDismissSuccess: () -> Unit, onFailure: () -> Unit, onDismissFailure: () -> Unit, onBack: () -> Unit) {
    // Holds the banner's visibility. The banner's onDismiss callback writes back whatever value
    // the banner passes.
    var showWarningBanner by remember { mutableStateOf(false) }
    // Once a Progress result sets this, the branch at the bottom swaps the layout for
    // ProgressScreen. No shown path sets it back to false.
    var isSaving by remember { mutableStateOf(false) }
    val add_sensors_state = viewModel.sensorUpdatesState
    // The effect is keyed on the flow object, so it restarts only if the view model hands out a
    // different flow. collectLatest cancels the handling of a result that is still running when a
    // newer one arrives.
    LaunchedEffect(add_sensors_state) {
        viewModel.sensorUpdatesState.collectLatest { result ->
            when (result) {
                is OperationResult.Progress -> {
                    isSaving = true
                }
                is OperationResult.Success -> {
                    // Sensors are updated for areaId first, and then the hub's security area is
                    // updated, in that order.
                    viewModel.updateSecurityAreaSensors(areaId, true)
                    viewModel.updateAlarmHubSecurityArea()
                }
                is OperationResult.Failure -> onFailure()
            }
        }
    }
    val task_state = viewModel.areaEventsState
    // Any result other than Success goes to onDismissFailure, and that includes Progress.
    LaunchedEffect(task_state) {
        viewModel.areaEventsState.collectLatest { result ->
            if (result is OperationResult.Success) {
                onDismissSuccess()
            } else {
                onDismissFailure()
            }
        }
    }

    if (isSaving) {
        ProgressScreen(stringResource(R.string.wiring_update_title), stringResource(R.string.wiring_update_desc, displayName), false)
    } else {
        MainTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Box {
                    Scaffold(
                        topBar = {
                            AppTopBar(title = stringResource(2132020139), navIconRes = AppIcon.ARROW_LEFT.resId, onNavClick = onBack)
                        },
                        bottomBar = {
                            PelneTroButtonDock {
                                // Starts the sensor add for areaId. The screen reacts only through
                                // the two flows collected above.
                                primaryButton(text = stringResource(2132020640), onClick = { viewModel.addSensors(areaId) })
                            }
                        }
                    ) { paddingValues ->
                        Column(modifier = Modifier.padding(paddingValues).fillMaxSize().verticalScroll(rememberScrollState())) {
                            WarningHeader()
                            // Falls back to an empty name when no area is selected
                            val areaName = viewModel.selectedSecurityArea.name ?: ""
                            BodyText(modifier = Modifier.padding(horizontal = AppTheme.dimensions.horizontalPadding), text = stringResource(2132020141, displayName, areaName))
                        }
                    }
                    // The banner is placed after the Scaffold inside the Box, so it draws on top
                    // of the scaffold content. Color(bannerColor) reads the Int as a packed ARGB
                    // value.
                    PelneTroNegativeBanner(
                        text = stringResource(2132020144),
                        isVisible = showWarningBanner,
                        backgroundColor = Color(bannerColor),
                        showCloseButton = true,
                        showLeadingIcon = true,
                        onDismiss = { showWarningBanner = it }
                    )
                }
            }
        }
    }
}

/** The move-sensors warning screen under the name and parameter names its fragment calls. */
@Composable
fun showMoveSensorsWarning(
    viewModel: SecurityAreasViewModel,
    statusBarColor: Int,
    newSecurityAreaName: String,
    newSecurityAreaId: String,
    navigateToSensors: () -> Unit,
    navigateToSelectSecurityArea: () -> Unit,
    navigateToRemoveAreaNoSensors: () -> Unit,
    navigateBack: () -> Unit,
) = MoveSensorsWarningScreen(
    viewModel, statusBarColor, newSecurityAreaName, newSecurityAreaId, navigateToSensors,
    navigateToSelectSecurityArea, navigateToRemoveAreaNoSensors, navigateBack,
)
