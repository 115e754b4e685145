/*
 * Renders a night vision settings screen from the camera settings view model's observed state and
 * sends each toggle back to it. CameraSubNightVision collects cameraViewState and hands the
 * settings to Content only when that state is a successful result with a non-null value. Content
 * shows a description followed by up to three rows, one per NightVisionMode, and each row appears
 * only when its video setting is non-null. A change in any row first dismisses the banner through
 * the caller's callback, then calls the view model setter for that mode.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

@Composable
fun CameraSubNightVision(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit,
) {
    // Each new emission of cameraViewState recomposes the screen, so the rows always reflect the
    // latest settings held by the view model.
    val state by viewModel.cameraViewState.collectAsState()

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.settings_title_night_vision),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = { onTopAppBarClickLeft() },
                    )
                },
                content = { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {

                        // Only a Success result draws anything below the top bar; every other
                        // OperationResult leaves the column empty, and so does a Success whose
                        // value is null.
                        when (val cameraState = state) {
                            is OperationResult.Success -> {
                                // The onChange lambda calls onDismissBanner before forwarding, so
                                // any banner is cleared on every toggle, whichever mode changed.
                                cameraState.value?.let { viewState ->
                                    Content(
                                        settings = viewState.settings,
                                        onChange = { enabled, type ->
                                            onDismissBanner()

                                            when (type) {
                                                // Each mode maps to one setter: AUTOMATIC follows
                                                // nightVisionEnabled, COLOR follows
                                                // nightVisionColored and INFRARED follows
                                                // nightVisionInfraredLED, the same fields Content
                                                // reads for each row.
                                                NightVisionMode.AUTOMATIC -> viewModel.setAutomaticNightVision(enabled)
                                                NightVisionMode.COLOR -> viewModel.setNightVisionSwitch(enabled)
                                                NightVisionMode.INFRARED -> viewModel.setInfraredForNightVision(enabled)
                                            }
                                        }
                                    )
                                }
                            }

                            else -> {
                            }
                        }
                    }
                },
            )
        }
    }
}

/**
 * Emits its items without a layout container of its own, so they stack inside the caller's Column;
 * if settings.video is null, only the spacers and description appear.
 */
@Composable
private fun Content(
    settings: EagleSettings,
    onChange: (Boolean, NightVisionMode) -> Unit,
) {
    verticalSpacer16()

    // Description
    paragraphMediumText(
        modifier = Modifier.padding(horizontal = AppTheme.dimens.screenPadding),
        text = stringResource(R.string.settings_text_description_night_vision)
    )
    verticalSpacer16()

    // Automatic
    settings.video?.nightVisionEnabled?.let { enabled ->
        val onChangeListener = remember(onChange) {
            { newVal: Boolean -> onChange(newVal, NightVisionMode.AUTOMATIC) }
        }
        // remember(onChange) keeps the same listener across recompositions until a different
        // onChange is passed, and checked always comes from settings, not from local state.
        pelneTroSwitchItem(
            title = stringResource(id = R.string.settings_title_night_vision_automatic),
            description = stringResource(id = R.string.settings_text_description_night_vision_automatic),
            checked = enabled,
            onCheckedChange = onChangeListener,
        )
    }

    // Color
    settings.video?.nightVisionColored?.let { enabled ->
        val onChangeListener = remember(onChange) {
            { newVal: Boolean -> onChange(newVal, NightVisionMode.COLOR) }
        }
        // Shown only when video.nightVisionColored is non-null; its changes are tagged COLOR,
        // which routes them to setNightVisionSwitch.
        pelneTroSwitchItem(
            title = stringResource(id = R.string.settings_title_night_vision_color),
            description = stringResource(id = R.string.settings_text_description_night_vision_color),
            checked = enabled,
            onCheckedChange = onChangeListener,
        )
    }

    // Infrared
    settings.video?.nightVisionInfraredLED?.let { enabled ->
        val onChangeListener = remember(onChange) {
            { newVal: Boolean -> onChange(newVal, NightVisionMode.INFRARED) }
        }
        // Shown only when video.nightVisionInfraredLED is non-null; its changes are tagged
        // INFRARED and reach setInfraredForNightVision.
        pelneTroSwitchItem(
            title = stringResource(id = R.string.settings_title_night_vision_infrared),
            description = stringResource(id = R.string.settings_text_description_night_vision_infrared),
            checked = enabled,
            onCheckedChange = onChangeListener,
        )
    }
}
