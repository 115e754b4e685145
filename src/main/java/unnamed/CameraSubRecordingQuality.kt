/*
 * Shows a settings screen where the user picks one of three video recording quality levels. The
 * screen collects the view model's camera state and draws content only when that state is an
 * OperationResult.Success. Choosing a new level first dismisses any banner and then asks the view
 * model to store the level. The checked item changes only when cameraViewState emits the updated
 * settings.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.model.doorbell.settings.toResolutionString
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

@Composable
fun CameraSubRecordingQuality(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit
) {

    // collectAsState recomposes this screen each time cameraViewState emits, so the checked radio
    // item follows the stored setting.
    val state = viewModel.cameraViewState.collectAsState()

    MainTheme {

        Surface(modifier = Modifier.fillMaxSize()) {

            Scaffold(
                topBar = {

                    AppTopBar(
                        title = stringResource(id = R.string.settings_video_recordingQuality),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = { onTopAppBarClickLeft() }
                    )
                }
            ) { paddingValues ->
                val viewState = state.value.let {
                    // Every result other than Success maps to null, so the body stays empty until
                    // settings arrive.
                    when (it) {
                        is OperationResult.Success -> {
                            it.value
                        }
                        else -> null
                    }
                }
                Column(
                    modifier = Modifier // This col is to wrap the content
                        .padding(paddingValues)
                        .fillMaxWidth()
                ) {
                    when (viewState) {
                        // With no settings, the column is laid out but holds nothing.
                        null -> {}
                        else -> {
                            val settings = viewState.settings
                            // The lambda dismisses the banner before calling
                            // setVideoRecordingQuality, so a banner shown for the new request is
                            // not cleared right after it appears.
                            Content(
                                settings = settings,
                                onQualitySelected = {
                                    // Clear any shown banner before applying the new quality
                                    onDismissBanner()
                                    viewModel.setVideoRecordingQuality(it)
                                }

                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Content(
    settings: EagleSettings,
    onQualitySelected: (EagleSettings.Level) -> Unit
) {

    // If the stored quality is null, Content returns before emitting anything, so the description
    // and all radio items are hidden as well.
    val currentRecordingQuality = settings.video.recordingQuality ?: return

    // The scaffold surrounding this gives the column so we can fill

    verticalSpacer16()

    paragraphMediumText(
        text = stringResource(id = R.string.video_recordingQuality_description),
        modifier = Modifier
            .padding(horizontal = AppTheme.dimensions.horizontalPadding)
    )

    verticalSpacer16()

    // Each item is checked only when it matches the current level, so at most one of the three is
    // checked. For example, with MEDIUM stored, tapping HIGH calls onQualitySelected(HIGH), while
    // tapping MEDIUM does nothing.
    pelneTroRadioItem(
        title = stringResource(id = R.string.settings_video_recordingQuality_res_high),
        subtitle = EagleSettings.Level.HIGH.toResolutionString(),
        checked = currentRecordingQuality == EagleSettings.Level.HIGH,
        onCheckedChange = {
            // Don't do it if its already on this state
            if (currentRecordingQuality == EagleSettings.Level.HIGH)
                return@pelneTroRadioItem

            onQualitySelected(EagleSettings.Level.HIGH)
        }
    )

    // This follows the same rule as the HIGH item: tapping it has an effect only when MEDIUM is
    // not already the stored level.
    pelneTroRadioItem(
        title = stringResource(id = R.string.settings_video_recordingQuality_res_medium),
        subtitle = EagleSettings.Level.MEDIUM.toResolutionString(),
        checked = currentRecordingQuality == EagleSettings.Level.MEDIUM,
        onCheckedChange = {

            // Don't do it if its already on this state
            if (currentRecordingQuality == EagleSettings.Level.MEDIUM)
                return@pelneTroRadioItem

            onQualitySelected(EagleSettings.Level.MEDIUM)
        }
    )

    // Tapping LOW sends the selection only when the stored level differs, so re-tapping the
    // checked item sends no request.
    pelneTroRadioItem(
        title = stringResource(id = R.string.settings_video_recordingQuality_res_low),
        subtitle = EagleSettings.Level.LOW.toResolutionString(),
        checked = currentRecordingQuality == EagleSettings.Level.LOW,
        onCheckedChange = {

            // Don't do it if its already on this state
            if (currentRecordingQuality == EagleSettings.Level.LOW)
                return@pelneTroRadioItem

            onQualitySelected(EagleSettings.Level.LOW)
        }
    )
}
