/*
 * Shows the camera sub-stream quality setting as a list of radio options. It collects the view
 * model's camera view state and renders the options only while that state is a successful result.
 * Content marks the stored level as checked and lists high, medium and low, each labelled with its
 * resolution string. Picking a level that is not already active dismisses the banner and then asks
 * the view model to store the new level.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.model.doorbell.settings.toResolutionString
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

@Composable
fun CameraSubStreamingQuality(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit,
) {
    // Collecting the flow as state recomposes the screen on every new emission, so the checked
    // option always follows the latest stored level.
    val state = viewModel.cameraViewState.collectAsState()
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.substreaming_quality),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = {
                            onTopAppBarClickLeft()
                        },
                    )
                },
            ) {
                // The Scaffold's inner padding `it` is applied first so the content starts below
                // the top bar instead of underneath it.
                Column(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only a successful result carries settings to show
                    val result = state.value
                    (if (result is OperationResult.Success) result.value else null)?.let {
                        // The banner is dismissed before the new level is sent to the view model.
                        Content(it.settings) {
                            onDismissBanner()
                            viewModel.setVideoStreamingQuality(it)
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
    onQualitySelected: (EagleSettings.Level) -> Unit,
) {
    // When the settings hold no streaming quality, the function returns early and draws nothing,
    // neither the description nor any radio item.
    val videoStreamingQuality = settings.video.videoStreamingQuality ?: return
    verticalSpacer16()
    paragraphMediumText(
        Modifier.padding(horizontal = AppTheme.space.horizontalPadding),
        stringResource(id = R.string.video_streamingQuality_description),
    )
    verticalSpacer16()

    val highQuality = EagleSettings.Level.HIGH
    // An item is checked only when it equals the stored level, and its tap is forwarded only when
    // it differs. For example, with MEDIUM stored, tapping HIGH calls onQualitySelected(HIGH),
    // while tapping MEDIUM sends nothing.
    pelneTroRadioItem(
        title = stringResource(id = R.string.high_quality),
        subtitle = highQuality.toResolutionString(),
        checked = videoStreamingQuality == highQuality,
        onCheckedChange = {
            if (videoStreamingQuality != highQuality) {
                onQualitySelected(highQuality)
            }
        },
    )

    val mediumQuality = EagleSettings.Level.MEDIUM
    pelneTroRadioItem(
        title = stringResource(id = R.string.medium_quality),
        subtitle = mediumQuality.toResolutionString(),
        checked = videoStreamingQuality == mediumQuality,
        onCheckedChange = {
            if (videoStreamingQuality != mediumQuality) {
                onQualitySelected(mediumQuality)
            }
        },
    )

    val lowQuality = EagleSettings.Level.LOW
    // The three items are written out one by one, so any further level needs its own item here.
    pelneTroRadioItem(
        title = stringResource(id = R.string.low_quality),
        subtitle = lowQuality.toResolutionString(),
        checked = videoStreamingQuality == lowQuality,
        onCheckedChange = {
            if (videoStreamingQuality != lowQuality) {
                onQualitySelected(lowQuality)
            }
        },
    )
}
