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
import unnamed.FloatRangeFactory
import unnamed.IconType
import unnamed.MainTheme
import unnamed.RoundingUtils
import unnamed.PelneTroTopBar

@Composable
fun  CameraSubSpeakerVolume(
    viewModel: CameraSettingsViewModel,
    @StringRes subMenuTitleRes: Int,
    onTopAppBarClickLeft: () -> Unit,
) {
    val localContext = LocalContext.current

    DisposableEffect (Unit){
        // Observation runs once while this screen is shown; the returned job is cancelled on
        // dispose.
        val job = viewModel.observeIntSpeakerVolume()
        onDispose {
            job.cancel()
            // Clearing the setting state on dispose keeps a stale save result from showing a
            // banner when the screen is reopened.
            viewModel.clearChangeIntSettingState()
        }
    }

    val isSpeakerMenuVisible = remember { mutableStateOf(false) }
    val isVolumeBarVisible = remember { mutableStateOf(false) }

    val changeIntSettingViewState by viewModel.changeIntSettingState.collectAsState()

    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            Scaffold(
                topBar = { PelneTroTopBar(
                    title = stringResource(R.string.get_active_camera),
                    leftIcon = IconType.ARROW_LEFT.resId,
                    onClickLeft = { onTopAppBarClickLeft() },
                ) },
                ) { innerPadding ->
                    val context = localContext
                    val viewState = changeIntSettingViewState
                    EagleSettingSlider(
                        modifier = Modifier.padding(innerPadding),
                        propertyViewState = viewState,
                        settingTitle = stringResource(
                            id = R.string.speaker_volume,
                        ),
                        valueRange = FloatRangeFactory(0f, 10f),
                        settingDescription = stringResource(R.string.get_active_camera),
                        settingValueFormatter = { value: Float ->
                            if (RoundingUtils.roundToInt(value) == 0) {
                                // The formatter is a plain lambda, so it reads the string through
                                // the captured context instead of stringResource.
                                context.getString(R.string.off)
                            } else {
                                "${RoundingUtils.roundToInt(value)}"
                            }
                        },
                        updateValue = viewModel::setSpeakerVolume,
                        onCancel = {
                            isSpeakerMenuVisible.value = false
                            isVolumeBarVisible.value = false
                        },
                    )
                }
        }
    }

    // A null result means no save outcome is pending, so nothing is shown.
    LaunchedEffect(changeIntSettingViewState.isSavedSuccessfully) {
        changeIntSettingViewState.isSavedSuccessfully?.let { success ->
            if (success) {
                // This flag drives the positive banner below.
                isSpeakerMenuVisible.value = true
            } else {
                // This flag drives the negative banner below.
                isVolumeBarVisible.value = true
            }
            // The outcome is cleared once a banner flag is set, so each save result is handled
            // once.
            viewModel.clearChangeSaved()
        }
    }
    // Banners are composed after the slider, outside the theme and scaffold.
    EagleSettingPositiveBanner(
        modificationTitle = subMenuTitleRes,
        isBannerVisible = isSpeakerMenuVisible.value,
        onDismiss = {
            isSpeakerMenuVisible.value = false
        },
    )
    EagleSettingNegativeBanner(
        modificationTitle = subMenuTitleRes,
        isBannerVisible = isVolumeBarVisible.value ,
        onDismiss = {
            isVolumeBarVisible.value = false
        },
    )
}
