/*
 * Shows a camera's Wi-Fi connection screen for the camera held in a successful view state, and
 * pops the navigation back stack when that screen reports it is done.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

class DoorbellDetailContent(
    private val viewState: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val controller: NavHostController,
) {
    @Composable
    fun showDoorbellDetail(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Any state other than Success, or a Success without a camera, yields null, so nothing is
        // drawn until the state holds a camera.
        val doorbell = (viewState.value as? OperationResult.Success)?.value?.camera

        doorbell?.let {
            CameraSubWifiConnection(
                onDone = { controller.popBackStack() },
                camera = doorbell,
            )
        }
    }
}
