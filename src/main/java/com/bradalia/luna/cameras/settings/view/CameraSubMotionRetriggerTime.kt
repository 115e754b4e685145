package com.bradalia.luna.cameras.settings.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import unnamed.AppIcon
import unnamed.EagleSettingNegativeBanner
import unnamed.EagleSettingPositiveBanner
import unnamed.EagleSettingSlider
import unnamed.MainTheme
import unnamed.AppTheme
import unnamed.AppTopBar
import androidx.compose.ui.graphics.toArgb
import kotlin.math.roundToInt

/**
 * Screen for the motion retrigger time. The slider runs 0..60 in steps of 5, and the label snaps
 * to fives: 20f shows 20 seconds, and a value that snaps to 0 shows the "never" text.
 */
@Composable
fun CameraSubMotionRetriggerTime(
    // Viewmodel
    viewModel: CameraSettingsViewModel,
    // Data
    bannerId: Int,
    // Listeners
    onTopAppBarClickLeft: () -> Unit
) {

    // Context
    val context = LocalContext.current

    // Start the settings job, cancel it when leaving the screen
    DisposableEffect(Unit) {
        // Keyed on Unit, so the job starts once when the screen enters composition and is not
        // restarted on recomposition.
        val settingsJob = viewModel.observeIntMotionRetriggerTime()
        onDispose {
            // The job is cancelled before the view model hears the screen is gone.
            settingsJob.cancel()
            viewModel.clearChangeIntSettingState()
        }
    }

    // <editor-fold desc="DIALOG STATE">
    // Dialog state
    val firstDialogState = remember { mutableStateOf(value = false) }
    // Drives the failure banner; firstDialogState drives the success banner. Moving the slider
    // clears both, so a banner from an earlier save does not stay up over a new value.
    val secondDialogState = remember { mutableStateOf(value = false) }

    // Ui states
    val uiState = viewModel.changeIntSettingState.collectAsState()
    // </editor-fold>

    // Screen root
    MainTheme {

        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // Init scaffold
            Scaffold(

                // Top Bar
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.CAMERA_SETTINGS_CHANGE_RETRIGGER_SCREEN_TITLE),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = {
                            onTopAppBarClickLeft()
                        },
                    )
                },

                ) {

                // Retrigger time
                EagleSettingSlider(
                    modifier = Modifier
                        .padding(it),
                    viewState = uiState.value,
                    description = stringResource(id = R.string.CAMERA_SETTINGS_CHANGE_RETRIGGER),
                    // Stops every 5 over 0..60: 11 stops between the two ends.
                    steps = 11,
                    range = 0f..60f,
                    hint = stringResource(id = R.string.CAMERA_SETTINGS_CHANGE_RETRIGGER_DESCRIPTION),
                    onCreateRightLabel = {

                        // Snap the value to the nearest five seconds
                        val retriggerTimeNearestFive =
                            ((it / 5).roundToInt() * 5)

                        if (retriggerTimeNearestFive == 0)
                            context.getString(R.string.NEVER)
                        else
                            context.getString(
                                R.string.SECONDS_APPEND,
                                retriggerTimeNearestFive
                            )
                    },
                    onNewIntValueSet = viewModel::setMotionRetriggerTime,
                    onDismissBanners = {
                        // Hide both banners
                        firstDialogState.value = false
                        secondDialogState.value = false
                    },
                )

            }
        }


    }

    // <editor-fold desc="DIALOGS">
    // Observe the save result for async completions
    val isSavedSuccess = uiState.value.isSavedSuccessfully
    // Keyed on the save result, so it reruns only when that value changes. A null result means
    // nothing to report and raises no banner.
    LaunchedEffect(isSavedSuccess) {
        // Save result is non-null, proceed
        if (isSavedSuccess != null) {
            // Values are saved successfully
            if (isSavedSuccess)
                firstDialogState.value = true
            // Values are not saved successfully
            else
                secondDialogState.value = true
            // Hands the handled result back to the view model once a banner is raised.
            viewModel.clearChangeSaved()
        }
    }


    // Values are saved successfully
    EagleSettingPositiveBanner(
        messageRes = bannerId,
        color = AppTheme.colors.positiveContent.toArgb(),
        visible = firstDialogState.value,
        onDismiss = {
            firstDialogState.value = false
        }
    )

    // Values not saved successfully
    EagleSettingNegativeBanner(
        messageRes = bannerId,
        color = AppTheme.colors.negative.toArgb(),
        visible = secondDialogState.value,
        onDismiss = {
            secondDialogState.value = false
        }
    )
    // </editor-fold>

}
