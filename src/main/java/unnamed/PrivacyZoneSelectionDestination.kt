/*
 * Shows the privacy zone editor once the camera settings have loaded successfully. It hands the
 * editor the current privacy zones and three actions: the view model's setPrivacyZones as the save
 * action, navigation to the saved route, and a single back pop. The view model itself is also
 * passed in. The editor decides when each callback runs.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.cameras.settings.view.CameraSubSelectZones
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

// Privacy zone selection; shown only once the camera settings are loaded.
class PrivacyZoneSelectionDestination(
    private val dataState: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val controller: NavHostController,
    private val model: CameraSettingsViewModel
) {

    private fun navigateToZoneSaved(controller: NavHostController) {
        controller.navigate("SUB_PRIVACY_ZONE_SAVED")
    }

    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        val dataResult = dataState.value
        // Anything but a Success result leaves viewState null, and the destination then composes
        // nothing, so the editor never sees missing zones.
        val viewState =
            (dataResult as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)?.value?.settings
        if (viewState != null) {
            val back: () -> Unit = { controller.popBackStack() }
            val zones = viewState.privacyZones
            // Passed as a reference, so saving goes straight to the view model when
            // CameraSubSelectZones calls it.
            val save = model::setPrivacyZones
            val showSaved = { navigateToZoneSaved(controller) }
            // AlertCategory.Privacy tells the shared editor which kind of zone it is editing.
            CameraSubSelectZones(
                model,
                zones,
                showSaved,
                back,
                save,
                AlertCategory.Privacy
            )
        }
    }

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        Content(scope, entry)
    }
}
