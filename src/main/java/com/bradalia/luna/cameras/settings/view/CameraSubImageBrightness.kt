/*
 * Shows the image brightness setting as a slider of levels and reports whether each save worked.
 * While the screen is shown, the view model observes the current brightness. Its change state
 * feeds the slider, and each value the user picks goes back to the view model as a level. When a
 * save result arrives, an effect turns on the matching banner flag and then tells the view model
 * to clear the result.
 */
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
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.model.doorbell.settings.toLevelString
import unnamed.EagleSettingNegativeBanner
import unnamed.EagleSettingPositiveBanner
import unnamed.EagleSettingSlider
import unnamed.IconType
import unnamed.MainTheme
import unnamed.AppTheme
import unnamed.AppTopBar
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.util.fastRoundToInt

@Composable
fun CameraSubImageBrightness(
    viewModel: CameraSettingsViewModel,
    settingId: Int,
    onTopAppBarClickLeft: () -> Unit,
) {
    val context = LocalContext.current

    // Keyed on Unit, this starts observing once when the screen enters composition. When the
    // screen leaves, it cancels that job and clears the change state.
    DisposableEffect(Unit) {
        val job = viewModel.observeIntImageBrightness()

        onDispose {
            job.cancel()
            viewModel.clearChangeIntSettingState()
        }
    }

    // Remembered so they survive recomposition. The slider's onDismissBanners resets both, and
    // each banner also resets its own flag when dismissed.
    val positiveBannerVisible = remember { mutableStateOf(false) }
    val negativeBannerVisible = remember { mutableStateOf(false) }

    val state = viewModel.changeIntSettingState.collectAsState()

    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            // The slider label rounds the float position to an Int before mapping it, so 2.6
            // rounds to 3 and shows HIGH. Saved values go through the same mapping as the label.
            Scaffold(
                topBar = {
                    AppTopBar(
                        stringResource(R.string.image_brightness),
                        IconType.ARROW_LEFT.resId,
                        onNavClick = { onTopAppBarClickLeft() },
                    )
                },
            ) { contentPadding ->
                EagleSettingSlider(
                    modifier = Modifier.padding(contentPadding),
                    viewState = state.value,
                    description = stringResource(id = R.string.image_brightness_title),
                    steps = 3,
                    range = 0f..4f,
                    hint = stringResource(id = R.string.chime_brightness_description),
                    onCreateRightLabel = { level -> level.fastRoundToInt().toEagleLevel().toLevelString(context) },
                    onNewIntValueSet = { level -> viewModel.setImageBrightness(level.toEagleLevel()) },
                    onDismissBanners = {
                        positiveBannerVisible.value = false
                        negativeBannerVisible.value = false
                    },
                )
            }
        }
    }

    val successfulSave = state.value.isSavedSuccessfully
    // The effect restarts only when isSavedSuccessfully changes value. Null means no result is
    // pending, so nothing is shown.
    LaunchedEffect(successfulSave) {
        if (successfulSave == null) return@LaunchedEffect

        if (successfulSave) {
            positiveBannerVisible.value = true
        } else {
            negativeBannerVisible.value = true
        }
        // Runs after either banner is turned on, so the handled result is cleared in the view
        // model.
        viewModel.clearChangeSaved()
    }

    // Both banners are drawn after the Scaffold, outside MainTheme, and use settingId as their
    // message resource.
    EagleSettingPositiveBanner(
        messageRes = settingId,
        color = AppTheme.colors.positiveContent.toArgb(),
        visible = positiveBannerVisible.value,
        onDismiss = { positiveBannerVisible.value = false },
    )
    EagleSettingNegativeBanner(
        messageRes = settingId,
        color = AppTheme.colors.negative.toArgb(),
        visible = negativeBannerVisible.value,
        onDismiss = { negativeBannerVisible.value = false },
    )
}

// Maps a slider position 0..4 to the matching brightness level.
private fun Int.toEagleLevel(): EagleSettings.Level = when (this) {
    // Only 0 to 4 are mapped. Any other Int throws IllegalArgumentException, so the slider range
    // must stay within 0..4.
    0 -> EagleSettings.Level.VERY_LOW
    1 -> EagleSettings.Level.LOW
    2 -> EagleSettings.Level.MEDIUM
    3 -> EagleSettings.Level.HIGH
    4 -> EagleSettings.Level.VERY_HIGH
    else -> throw IllegalArgumentException("$this can't be converted to EagleSettings.Level")
}
