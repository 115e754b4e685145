/*
 * Shows the location-change flow for a loaded camera, sending the chosen location to the view
 * model and sending back navigation to the nav controller.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

internal class CameraSettingsHeaderContent(
    private val state: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val model: CameraSettingsViewModel,
    private val controller: NavHostController,
    private val requestCode: Int,
) {
    @Composable
    fun renderHeader(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Anything but a Success state, or a Success without a camera, gives null here, so nothing
        // is drawn while loading or after a failure.
        val doorbell = (state.value as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)
            ?.value?.camera
        if (doorbell != null) {
            // A camera without a house ID also draws nothing. The request code is passed through
            // as the initial selection.
            doorbell.houseID?.let {
                ChangeLocationNavHost(
                    houseId = it, currentLocationName = doorbell.locationName,
                    initialSelection = requestCode,
                    onSubmitLocation = remember(model) { SetLocationFunction(model) }::invoke,
                    onNavigateBack = remember(controller) { LocationPopBackStack(controller) }
                )
            }
        }
    }
}
