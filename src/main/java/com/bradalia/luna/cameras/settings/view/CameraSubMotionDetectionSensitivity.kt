/*
 * Renders the motion detection sensitivity settings screen: a slider with five positions that map
 * to sensitivity levels, plus banners that report whether a save worked.
 * CameraSubMotionDetectionSensitivity holds the visibility flags for both banners and watches the
 * view model's change state for a save result. SimpleIntSettingMotionSensitivity observes the
 * sensitivity while it is on screen and passes each new slider value to the view model as a level.
 * When a result arrives, the matching banner is shown and the view model is asked to clear the
 * result. Moving the slider hides both banners.
 */
package com.bradalia.luna.cameras.settings.view

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.model.doorbell.settings.toLevelString
import kotlin.math.roundToInt
import unnamed.EagleSettingNegativeBanner
import unnamed.EagleSettingPositiveBanner
import unnamed.EagleSettingSlider
import unnamed.IconType
import unnamed.MainTheme
import unnamed.AppTheme
import unnamed.AppTopBar
import androidx.compose.ui.graphics.toArgb

/**
 * Maps slider positions 0..4 to levels in ascending order, so 2 becomes MEDIUM; any other value
 * throws, which means the slider range must stay 0..4.
 */
private fun Int.toEagleLevel(): EagleSettings.Level {
    return when (this) {
        0 -> EagleSettings.Level.VERY_LOW
        1 -> EagleSettings.Level.LOW
        2 -> EagleSettings.Level.MEDIUM
        3 -> EagleSettings.Level.HIGH
        4 -> EagleSettings.Level.VERY_HIGH
        else -> throw IllegalArgumentException("$this can't be converted to EagleSettings.Level")
    }
}

@Composable
fun CameraSubMotionDetectionSensitivity(
    viewModel: CameraSettingsViewModel,
    camera: Doorbell,
    @StringRes msgResId: Int,
    onTopAppBarClickLeft: () -> Unit
) {
    // These flags live outside the Scaffold because the banners drawn after the themed block also
    // read them.
    val showPositiveBanner = remember { mutableStateOf(false) }
    val showNegativeBanner = remember { mutableStateOf(false) }
    val changeIntSettingUiState by viewModel.changeIntSettingState.collectAsState()

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(topBar = {
                AppTopBar(
                    title = stringResource(R.string.doorbell_settings_motion_detection_title),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onTopAppBarClickLeft
                )
            }) { innerPadding ->
                when (camera.doorbellType) {
                    else -> {
                        // The when has only an else branch, so every doorbell type gets this same
                        // slider.
                        SimpleIntSettingMotionSensitivity(
                            modifier = Modifier.padding(innerPadding),
                            viewModel = viewModel,
                            onValueChangeFinished = {
                                showPositiveBanner.value = false
                                showNegativeBanner.value = false
                            }
                        )
                    }
                }

                // transient ui states
                val isSavedSuccessfully = changeIntSettingUiState.isSavedSuccessfully
                // Keyed on the nullable save result, so the effect reruns whenever that result
                // changes. Null is ignored, true opens the positive banner and false opens the
                // negative one.
                LaunchedEffect(isSavedSuccessfully) {
                    isSavedSuccessfully?.let { saved ->
                        if (saved) {
                            showPositiveBanner.value = true
                        } else {
                            showNegativeBanner.value = true
                        }
                        // Runs only after a banner flag has been set for the result just read.
                        viewModel.clearChangeSaved()
                    }
                }
            }
        }
    }
    // Both banners use the same message resource and differ only in colour and visibility. Each
    // dismiss callback clears its own flag.
    EagleSettingPositiveBanner(messageRes = msgResId, color = AppTheme.colors.positiveContent.toArgb(), visible = showPositiveBanner.value) {
        showPositiveBanner.value = false
    }
    EagleSettingNegativeBanner(messageRes = msgResId, color = AppTheme.colors.negative.toArgb(), visible = showNegativeBanner.value) {
        showNegativeBanner.value = false
    }
}

@Composable
fun SimpleIntSettingMotionSensitivity(
    modifier: Modifier,
    viewModel: CameraSettingsViewModel,
    onValueChangeFinished: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on Unit, so observation starts once when the slider enters composition. On leaving,
    // the job is cancelled and clearChangeIntSettingState is called.
    DisposableEffect(Unit) {
        val job = viewModel.observeIntMotionDetectionSensitivity()
        onDispose {
            job.cancel()
            viewModel.clearChangeIntSettingState()
        }
    }

    // Three steps inside 0f..4f give five stops at 0, 1, 2, 3 and 4, matching toEagleLevel. The
    // right label rounds the float first, so 2.4f becomes 2 and then MEDIUM.
    EagleSettingSlider(
        modifier = modifier,
        viewState = viewModel.changeIntSettingState.collectAsState().value,
        description = stringResource(id = R.string.doorbell_settings_motion_sensitivity_title),
        steps = 3,
        range = 0f..4f,
        hint = stringResource(R.string.doorbell_settings_motion_sensitivity_info),
        onCreateRightLabel = { it.roundToInt().toEagleLevel().toLevelString(context) },
        onNewIntValueSet = { viewModel.setMotionDetectionSensitivity(it.toEagleLevel()) },
        onDismissBanners = onValueChangeFinished
    )
}
