/*
 * Puts the back-arrow bar in the scaffold's top slot and the watermark body in its content slot.
 * The scaffold's inner padding is passed through, so the body sits below the bar.
 */
package unnamed

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

class ScaffoldContent(
    private val onTopAppBarClickLeft: () -> Unit,
    private val state: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val onDismissBanner: () -> Unit,
    private val viewModel: CameraSettingsViewModel
) {
    @Composable
    fun Screen() {
        Scaffold(
            topBar = { BackNavIconContent(onTopAppBarClickLeft).BackNavIcon() },
            content = { WatermarkContentSlot(state, onDismissBanner, viewModel).Content(it)}
        )
    }
}
