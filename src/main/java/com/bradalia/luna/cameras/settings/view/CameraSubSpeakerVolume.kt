/*
 * Shows a speaker volume slider from 0 to 10 under a top bar, sends each chosen value to the view
 * model, and shows a positive or negative banner after each save result. While the screen is
 * shown, the DisposableEffect keeps a job observing the current volume. Leaving the screen cancels
 * that job and clears the change state. The view model's changeIntSettingState feeds both the
 * slider and the banner logic. A non-null save result sets one of two local flags, and those flags
 * decide which banner is visible.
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
import unnamed.EagleSettingNegativeBanner
import unnamed.EagleSettingPositiveBanner
import unnamed.EagleSettingSlider
import unnamed.IconType
import unnamed.MainTheme
import unnamed.AppTheme
import unnamed.AppTopBar
import androidx.compose.ui.graphics.toArgb
import kotlin.math.roundToInt

@Composable
fun  CameraSubSpeakerVolume(
    viewModel: CameraSettingsViewModel,
    @StringRes subMenuTitleRes: Int,
    onTopAppBarClickLeft: () -> Unit,
) {
    val localContext = LocalContext.current

    // Keyed on Unit, so observation starts once when the screen enters composition. On dispose it
    // cancels the job and clears the change state, so a later visit starts without an old result.
    DisposableEffect (Unit){
        val job = viewModel.observeIntSpeakerVolume()
        onDispose {
            job.cancel()
            viewModel.clearChangeIntSettingState()
        }
    }

    // The first flag controls the positive banner and the second controls the negative banner.
    // Both start hidden.
    val isSpeakerMenuVisible = remember { mutableStateOf(false) }
    val isVolumeBarVisible = remember { mutableStateOf(false) }

    // Each new state from the flow recomposes both the slider and the save-result effect below.
    val changeIntSettingViewState by viewModel.changeIntSettingState.collectAsState()

    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            Scaffold(
                topBar = { AppTopBar(
                    title = stringResource(subMenuTitleRes),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = { onTopAppBarClickLeft() },
                ) },
                ) { innerPadding ->
                    val context = localContext
                    val viewState = changeIntSettingViewState
                    EagleSettingSlider(
                        modifier = Modifier.padding(innerPadding),
                        viewState = viewState,
                        description = stringResource(
                            id = R.string.speaker_volume,
                        ),
                        range = 0f..10f,
                        hint = stringResource(R.string.get_active_camera),
                        onCreateRightLabel = { value: Float ->
                            if (value.roundToInt() == 0) {
                                context.getString(R.string.off)
                            } else {
                                "${value.roundToInt()}"
                            }
                        },
                        onNewIntValueSet = viewModel::setSpeakerVolume,
                        onDismissBanners = {
                            isSpeakerMenuVisible.value = false
                            isVolumeBarVisible.value = false
                        },
                    )
                }
        }
    }

    // Reruns only when isSavedSuccessfully changes. A null value means there is no result, so
    // nothing is shown.
    LaunchedEffect(changeIntSettingViewState.isSavedSuccessfully) {
        changeIntSettingViewState.isSavedSuccessfully?.let { success ->
            if (success) {
                isSpeakerMenuVisible.value = true
            } else {
                isVolumeBarVisible.value = true
            }
            // Called only after a flag has been set, so each result is acted on once here.
            viewModel.clearChangeSaved()
        }
    }
    // Both banners are drawn after the themed Scaffold and use the sub-menu title as their
    // message. A banner's own dismiss clears only its own flag, while the slider's
    // onDismissBanners clears both.
    EagleSettingPositiveBanner(
        messageRes = subMenuTitleRes,
        color = AppTheme.colors.positiveContent.toArgb(),
        visible = isSpeakerMenuVisible.value,
        onDismiss = {
            isSpeakerMenuVisible.value = false
        },
    )
    EagleSettingNegativeBanner(
        messageRes = subMenuTitleRes,
        color = AppTheme.colors.negative.toArgb(),
        visible = isVolumeBarVisible.value ,
        onDismiss = {
            isVolumeBarVisible.value = false
        },
    )
}
