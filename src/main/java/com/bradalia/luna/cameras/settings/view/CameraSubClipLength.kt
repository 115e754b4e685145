/*
 * Renders the clip-length settings screen. A slider passes the chosen value to the view model, and
 * the view model's int-setting state feeds the slider and, through its saved flag, a success or
 * error banner. An effect starts clip-length observation when the screen enters composition, then
 * cancels it and clears the setting state when it leaves. Banner visibility lives in two
 * remembered flags: a saved-flag change sets them, and a banner's dismissal or the slider's
 * onDismissBanners clears them.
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
import kotlin.math.roundToInt
import unnamed.AppIcon
import unnamed.EagleSettingNegativeBanner
import unnamed.EagleSettingPositiveBanner
import unnamed.EagleSettingSlider
import unnamed.MainTheme
import unnamed.AppTheme
import unnamed.AppTopBar
import androidx.compose.ui.graphics.toArgb

@Composable
internal fun CameraSubClipLength(
    viewModel: CameraSettingsViewModel,
    bannerText: Int,
    onTopAppBarClickLeft: () -> Unit,
) {
    // Captured here because the label callback is a plain lambda, so it formats text with
    // getString rather than stringResource.
    val context = LocalContext.current

    // Keyed on Unit, so observation starts once per visit rather than on every recomposition, and
    // onDispose stops the job from outliving the screen.
    DisposableEffect(Unit) {
        val job = viewModel.observeIntClipLength()
        onDispose {
            job.cancel()
            viewModel.clearChangeIntSettingState()
        }
    }

    val showSuccessBanner = remember { mutableStateOf(false) }
    val showErrorBanner = remember { mutableStateOf(false) }

    val viewState = viewModel.changeIntSettingState.collectAsState()

    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            // The right label rounds raw progress to a multiple of ten, so a progress of 34f gives
            // 3.4, which rounds to 3 and shows 30.
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.clip_length),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = { onTopAppBarClickLeft() }
                    )
                }
            ) { paddingValues ->
                EagleSettingSlider(
                    modifier = Modifier.padding(paddingValues),
                    viewState = viewState.value,
                    description = stringResource(id = R.string.settings_camera_clip_length_title),
                    steps = 4,
                    range = 10f..60f,
                    onCreateRightLabel = { progress ->
                        // Rounded to the nearest multiple of ten seconds
                        context.getString(R.string.settings_camera_clip_length_value, (progress / 10).roundToInt() * 10)
                    },
                    onNewIntValueSet = { progress ->
                        viewModel.setClipLength(progress)
                    },
                    onDismissBanners = {
                        showSuccessBanner.value = false
                        showErrorBanner.value = false
                    }
                )
            }
        }
    }

    val isSavedSuccessfully = viewState.value.isSavedSuccessfully
    // Keyed on the saved flag, so this reruns only when that flag changes. Null means no result
    // and returns before clearChangeSaved, while true or false shows a banner and then calls it.
    LaunchedEffect(isSavedSuccessfully) {
        when (isSavedSuccessfully) {
            true -> {
                showSuccessBanner.value = true
            }
            false -> {
                showErrorBanner.value = true
            }
            null -> return@LaunchedEffect
        }

        viewModel.clearChangeSaved()
    }

    // Both banners share bannerText and differ only in colour and in which flag controls them.
    EagleSettingPositiveBanner(
        messageRes = bannerText,
        color = AppTheme.colors.positiveContent.toArgb(),
        visible = showSuccessBanner.value,
    ) {
        showSuccessBanner.value = false
    }
    EagleSettingNegativeBanner(
        messageRes = bannerText,
        color = AppTheme.colors.negative.toArgb(),
        visible = showErrorBanner.value,
    ) {
        showErrorBanner.value = false
    }
}
