/*
 * Draws the body of the watermark options. The body shows settings only when the state holds a
 * successful result, so loading or failed states leave the column empty. Choosing an option first
 * dismisses the banner, then asks the view model to set the new watermark.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import com.bradalia.luna.utils.viewmodel.OperationResult

class WatermarkContentSlot(
    private val state: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val onDismissBanner: () -> Unit,
    private val viewModel: CameraSettingsViewModel) {
    @Composable
    fun Content(contentPadding: PaddingValues) {
        // The as? cast gives null for any result other than Success, and that null skips the
        // options below.
        val data = (state.value as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)?.value

        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            data?.let { viewState ->
                viewState.settings.showContent { onWatermarkSelected(onDismissBanner, viewModel, it) }
            }
        }
    }

    fun onWatermarkSelected(
        onDismissBanner: () -> Unit,
        viewModel: CameraSettingsViewModel,
        watermark: EagleSettings.Watermark
    ) {
        // This runs before setWatermark, so the banner is already dismissed even if that call
        // throws.
        onDismissBanner()
        viewModel.setWatermark(watermark)
    }
}
