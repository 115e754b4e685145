/*
 * Lets the user mark grid cells over a camera's latest image as motion-detection or privacy zones,
 * with the screen locked to landscape while it is shown. CameraSubSelectZones collects two view
 * model flows: the save state, which drives a spinner and the success callback, and the camera
 * view state, which supplies the background image URL. It keeps the edited cell list in local
 * state and passes plain values and callbacks to Content. Content draws the top bar, the
 * ZoneSelector grid and an optional tooltip. Cell edits flow up through onZonesPicked, and Save
 * sends a copy of the incoming CameraZone carrying those cells to onSave.
 */
package com.bradalia.luna.cameras.settings.view

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel.CameraViewState
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.utils.viewmodel.OperationResult

import unnamed.AlertCategory
import unnamed.AppPreferences
import unnamed.AppTheme
import unnamed.ArrowPosition
import unnamed.DetectionZoneColors
import unnamed.IconType
import unnamed.PelneTroIcon
import unnamed.PelneTroProgressSpinnerModal
import unnamed.PelneTroTheme
import unnamed.Tooltip
import unnamed.ZoneSelector
import unnamed.Color14
import unnamed.TextLabel
import unnamed.AppIcon
import coil.compose.rememberAsyncImagePainter
import unnamed.tertiaryButton

/**
 * @param detectionZones - Camera settings object for which to configure zones
 * @param onZoneSaved - Callback to notify that zones were successfully saved
 * @param onSave - The updated zone config to be saved
 *
 * This screen allows a user to customize the areas within a camera's view for which detected
 * motion and / or privacy mode are toggled. On this screen, users select parts of the screen
 */
@Composable
fun CameraSubSelectZones(
    viewModel: CameraSettingsViewModel,
    detectionZones: EagleSettings.CameraZone,
    onZoneSaved: () -> Unit,
    onNavigateBack: () -> Unit,
    onSave: (EagleSettings.CameraZone) -> Unit,
    type: AlertCategory
) {
    // The safe cast gives null when the context is not an Activity, so the orientation changes
    // below are skipped rather than throwing.
    val context = LocalContext.current as? Activity

    // Each new save state triggers recomposition and restarts the LaunchedEffect below, which is
    // keyed on it.
    val saveState by viewModel.customSettingFlowState.collectAsState()

    // Allows us to notify the caller if changes were saved successfully or not
    LaunchedEffect(saveState) {
        // Success needs both a finished save and an explicit true, so an in-progress or unset
        // result does not close the screen.
        if (!saveState.isInProgress && saveState.isSavedSuccessfully == true) {
            onZoneSaved()
            // The caller is notified first, and only then is the view model asked to clear the
            // saved flag.
            viewModel.clearChangeSaved()
        }
    }

    // Maintain changes to detection zones locally until they are saved
    var zone by remember { mutableStateOf(detectionZones.zones) }

    // The image shown to overlay your zones on
    var imageUrl by remember { mutableStateOf<String?>(null) }

    // Whether to show or hide instructions
    var showTooltip by remember {
        // The initial visibility comes from AppPreferences for the current category; because of
        // remember it is read only when this composable enters composition.
        mutableStateOf(
            when (type) {
                AlertCategory.Privacy -> AppPreferences.isCameraPrivacyTooltipShown()
                AlertCategory.Detection -> AppPreferences.isCameraDetectionTooltipShown()
            }
        )
    }

    // Keyed on Unit, the effect runs once on entry. Its onDispose undoes the lock when the screen
    // leaves composition, so other screens can rotate again.
    DisposableEffect(Unit) {
        // Lock the screen for landscape
        context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        onDispose {
            // Unlock screen rotation
            context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    // Get the most recent camera image
    val uiState by viewModel.cameraViewState.collectAsState()
    // Only a Success state updates imageUrl. Other states keep the previous URL, which is null
    // until the first success.
    LaunchedEffect(uiState) {
        if (uiState is OperationResult.Success) {
            // An explicit cast is needed because a property read through a delegate cannot be
            // smart-cast after the is-check.
            imageUrl = (uiState as OperationResult.Success<CameraViewState>).value.camera.recentImage.url
        }
    }

    // The spinner is drawn alongside Content, not instead of it, so the editor stays composed
    // during the save.
    if (saveState.isInProgress) {
        PelneTroProgressSpinnerModal(
            text = stringResource(id = R.string.settings_lock_detail_saving_settings)
        )
    }

    // Content receives the original detectionZones, which it uses for resolution and starting
    // cells. Local edits come back through onZonesPicked and are merged only when Save is pressed.
    Content(
        imageUrl = imageUrl,
        zone = detectionZones,
        onNavigateBack = onNavigateBack,
        onSave = { onSave(detectionZones.copy(zones = zone)) },
        type = type,
        showTooltip = showTooltip,
        onTooltipDismissed = {
            when (type) {
                // Dismissal writes the preference for the matching category and hides the tooltip
                // locally.
                AlertCategory.Privacy -> AppPreferences.setCameraPrivacyTooltipShown(false)
                AlertCategory.Detection -> AppPreferences.setCameraDetectionTooltipShown(false)
            }
            showTooltip = false
        },
        onZonesPicked = { zone = it }
    )
}

/**
 * Lays out the zone editor: a title chosen by category, back and Save actions, the image-backed
 * selection grid and, when showTooltip is set, an instruction tooltip whose label dismisses it. It
 * holds no zone data itself and reports every selection change through onZonesPicked.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Content(
    modifier: Modifier = Modifier,
    imageUrl: String?,
    zone: EagleSettings.CameraZone,
    onNavigateBack: () -> Unit,
    onSave: () -> Unit,
    type: AlertCategory,
    showTooltip: Boolean,
    onTooltipDismissed: () -> Unit,
    onZonesPicked: (List<Int>) -> Unit
) {
    // The when covers every AlertCategory used here, Detection and Privacy, so the title is always
    // set.
    val title = when (type) {
        AlertCategory.Detection -> stringResource(id = R.string.cameras_in_app_settings_select_motion_zones_button)
        AlertCategory.Privacy -> stringResource(id = R.string.cameras_in_app_settings_select_privacy_zones_button)
    }

    var changesSaved by remember { mutableStateOf(false) }

    PelneTroTheme {
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = {
                        TextLabel.labelLargeText(text = title)
                    },
                    navigationIcon = {
                        PelneTroIcon(
                            modifier = Modifier.clickable { onNavigateBack() },
                            icon = AppIcon.ARROW_LEFT
                        )
                    },
                    actions = {
                        tertiaryButton(
                            modifier = Modifier.wrapContentWidth(),
                            text = stringResource(id = R.string.settings_lock_detail_save),
                            onClick = onSave
                        )
                    },
                    backgroundColor = AppTheme.colors.appBarBackground
                )
            }
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // The first component of resolution is taken as columns and the second as rows.
                val (columns, rows) = zone.resolution
                // The stored cells are used only when their count fits the grid. For example, a
                // resolution of 4 by 3 expects 12 cells, so a list of 10 is replaced by 12 zeros,
                // leaving nothing selected.
                val cells = if (zone.zones.size == rows * columns) {
                    zone.zones
                } else {
                    buildList { repeat(rows * columns) { add(0) } }
                }
                val margin = AppTheme.dimensions.screenMargin
                // With a null URL the painter has nothing to load, so the grid shows without a
                // picture until the camera state succeeds.
                val background = rememberAsyncImagePainter(imageUrl)
                ZoneSelector(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            start = margin,
                            top = 0.dp,
                            end = margin,
                            bottom = margin
                        ),
                    zone = cells,
                    rows = rows,
                    columns = columns,
                    background = background,
                    colors = DetectionZoneColors(
                        selection = when (type) {
                            // Detection cells are drawn at half alpha, while privacy cells use the
                            // full colour.
                            AlertCategory.Detection -> Color14.copy(alpha = .5f)
                            AlertCategory.Privacy -> Color14
                        }
                    ),
                    onSelectionChanged = remember(onZonesPicked) {
                        {
                            changesSaved = true
                            // The lambda is remembered with onZonesPicked as its key, so it is
                            // rebuilt only when the parent passes a different callback, and each
                            // new list reaches the parent's local zone state.
                            onZonesPicked(it)
                        }
                    }
                )

                // The tooltip is placed after the grid inside the Box, so it draws on top of it at
                // the top centre.
                if (showTooltip) {
                    val tooltipText = when (type) {
                        AlertCategory.Detection -> stringResource(id = R.string.cameras_in_app_settings_motion_zone_instructions)
                        AlertCategory.Privacy -> stringResource(id = R.string.cameras_in_app_settings_privacy_zone_instructions)
                    }
                    Tooltip(
                        modifier = Modifier
                            .align(alignment = Alignment.TopCenter)
                            .padding(top = AppTheme.dimensions.tooltipTopMargin),
                        text = tooltipText,
                        arrowPosition = ArrowPosition.NO_ARROW,
                        onLabelClicked = onTooltipDismissed,
                        textAlignment = TextAlign.Start
                    )
                }
            }
        }
    }
}
