/*
 * Shows a screen that asks the user to confirm removing a security area, then drives the removal
 * through the view model. When hasDevices is true, the remove button selects every available
 * device and calls addSensors; sensorUpdatesState then reports progress, and on success the screen
 * updates the area's sensors and deletes the area. When hasDevices is false, the button deletes
 * the area directly. Both paths end on deleteResultsState, which either calls onDeleted or shows
 * an error banner. The two effects and the button share the showProgress and showBanner flags.
 */
package unnamed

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
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import kotlinx.coroutines.flow.collectLatest
import unnamed.TextLabel.paragraphMediumText

/** The screen as RemoveAreaFragment shows it (its arguments in the screen's order). */
@Composable
fun renderRemoveAreaScreen(
    viewModel: SecurityAreasViewModel,
    defaultSystemUiBarColor: Int,
    canRemoveSensors: Boolean,
    areaName: String,
    areaId: String,
    onNavigateToSensors: () -> Unit,
    onNavigateBack: () -> Unit
) = RemoveAreaScreen(viewModel, defaultSystemUiBarColor, canRemoveSensors, areaName, areaId, onNavigateToSensors, onNavigateBack)

/**
 * Arguments are passed by position from renderRemoveAreaScreen, so defaultSystemUiBarColor becomes
 * bannerColor, canRemoveSensors becomes hasDevices and onNavigateToSensors becomes onDeleted.
 */
@Composable
fun RemoveAreaScreen(
    model: SecurityAreasViewModel,
    bannerColor: Int,
    hasDevices: Boolean,
    areaName: String,
    areaId: String,
    onDeleted: () -> Unit,
    onBack: () -> Unit
) {

    // Drives the visibility of the error banner, which is set by either failure path and cleared
    // by the banner's dismiss callback.
    var showBanner by remember { mutableStateOf(false) }
    // While true, the whole form is replaced by a progress screen.
    var showProgress by remember { mutableStateOf(false) }

    // Keyed on the flow object, so collection restarts only if the view model exposes a different
    // flow instance. collectLatest cancels an unfinished handler when a newer state arrives.
    LaunchedEffect(model.sensorUpdatesState) {
        model.sensorUpdatesState.collectLatest { state ->
            when(state) {
                is OperationResult.Progress -> {
                    showProgress = true
                }
                is OperationResult.Success -> {
                    // Progress is left on here. The delete that follows reports through
                    // deleteResultsState, which decides whether to navigate or show the banner.
                    model.updateSecurityAreaSensors(areaId, true)
                    model.deleteAlarmSecurityArea()

                }
                is OperationResult.Failure -> {
                    // Hiding the progress screen brings the form back, so the banner shows over it
                    // and the button can be pressed again.
                    showProgress = false
                    showBanner = true
                }
            }
        }
    }

    // Every state other than Success, Progress included, hides the progress screen and shows the
    // banner.
    LaunchedEffect(model.deleteResultsState) {
        model.deleteResultsState.collectLatest { state ->
            when(state) {
                is OperationResult.Success -> {
                    onDeleted()
                }
                else -> {
                    showProgress = false
                    showBanner = true
                }
            }
        }
    }


    if (showProgress) {
        ProgressScreen(
            title = stringResource(id = R.string.secarea_removing_title),
            progressMessage = stringResource(R.string.secarea_removing_message, areaName),
            showImage = false
        )
    } else {

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.remove_area),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBack
                        )
                    },
                    bottomBar = {
                        PelneTroButtonDock {
                            primaryButton(
                                text = stringResource(R.string.remove_area),
                                onClick = {
                                    if (hasDevices) {
                                        // All devices the view model lists as available are
                                        // selected before addSensors runs with this area's id, and
                                        // the result comes back through sensorUpdatesState.
                                        for (d in model.availableDevices) {
                                            model.addSelectedSensor(d)
                                        }
                                        model.addSensors(areaId)
                                    } else {
                                        // No sensor flow runs on this path, so the progress screen
                                        // is switched on here directly.
                                        model.deleteAlarmSecurityArea()
                                        showProgress = true
                                    }
                                },
                                enabled = !showProgress
                            )
                        }
                    }
                ) { padding ->
                    Column(
                        modifier = Modifier
                            .padding(padding)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        verticalSpacer()
                        // The second format argument falls back to an empty string when there is
                        // no pending security area.
                        paragraphMediumText(
                            modifier = Modifier.padding(horizontal = AppTheme.dimens.screenPadding),
                            text = stringResource(
                                id = R.string.secarea_remove_question,
                                areaName,
                                model.pendingSecurityArea?.name ?: ""
                            )
                        )
                    }
                }

                // The banner is placed after the Scaffold inside the Box, so it is drawn on top of
                // it. onDismiss stores whatever value the banner passes back.
                PelneTroNegativeBanner(
                    title = stringResource(R.string.secarea_removed_error),
                    isVisible = showBanner,
                    backgroundColor = Color(bannerColor),
                    showLeadingIcon = true,
                    showCloseButton = true,
                    onDismiss = { showBanner = it }
                )
            }
        }
    }

}
}
