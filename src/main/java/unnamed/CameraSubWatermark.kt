/*
 * Builds the watermark settings screen. The view model's camera state is collected as Compose
 * state and passed with the back and banner callbacks to ScaffoldContent, which lays out the bar
 * and the body. The EagleSettings extension draws one header and three radio items for the current
 * video watermark, and reports a new choice through its callback.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings

@Composable
fun CameraSubWatermark(
    viewModel: CameraSettingsViewModel,
    onTopAppBarClickLeft: () -> Unit,
    onDismissBanner: () -> Unit
) {
    // Collecting here makes the screen recompose whenever cameraViewState emits a new value.
    val state = viewModel.cameraViewState.collectAsState()

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            ScaffoldContent(onTopAppBarClickLeft, state, onDismissBanner, viewModel).Screen()
        }
    }
}

@Composable
fun EagleSettings.showContent(onWatermarkSelected: (EagleSettings.Watermark) -> Unit) {
    // Nothing to show when the camera reports no watermark setting
    val watermark = video.watermark ?: return

    SectionSpacer()
    sectionHeader(
        title = stringResource(2132018141)
    )
    SectionSpacer()
    // Each item calls back only when its option differs from the current one. With TIME active,
    // tapping OFF reports OFF, while tapping TIME again does nothing.
    pelneTroRadioItem(
        title = stringResource(2132021512),
        checked = watermark == EagleSettings.Watermark.TIME,
        onCheckedChange = {
            if (watermark != EagleSettings.Watermark.TIME) {
                onWatermarkSelected(EagleSettings.Watermark.TIME)
            }
        }
    )
    pelneTroRadioItem(
        title = stringResource(2132018142),
        checked = watermark == EagleSettings.Watermark.TIME_AND_LOGO,
        onCheckedChange = {
            if (watermark != EagleSettings.Watermark.TIME_AND_LOGO) {
                onWatermarkSelected(EagleSettings.Watermark.TIME_AND_LOGO)
            }
        }
    )
    pelneTroRadioItem(
        title = stringResource(2132017558),
        checked = watermark == EagleSettings.Watermark.OFF,
        onCheckedChange = {
            if (watermark != EagleSettings.Watermark.OFF) {
                onWatermarkSelected(EagleSettings.Watermark.OFF)
            }
        }
    )
}
