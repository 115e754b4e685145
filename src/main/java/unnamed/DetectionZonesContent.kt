/*
 * Shows the zone selection screen for detection alerts once settings are available. Zone choices
 * are saved through the view model, and the saved screen opens once a zone is saved.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.cameras.settings.view.CameraSubSelectZones
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

internal class DetectionZonesContent(
    private val state: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val controller: NavHostController,
    private val model: CameraSettingsViewModel,
) {
    @Composable
    fun renderZones(scope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        // Despite its name this holds the settings object, not a flag. It is null unless the state
        // is Success with settings present, and then nothing is drawn.
        val isZonesSet = (state.value as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)
            ?.value?.settings
        if (isZonesSet != null) {
            CameraSubSelectZones(
                model,
                onNavigateBack = remember(controller) { ZoneSelectPopBackStack(controller) },
                detectionZones = isZonesSet.detectionZones,
                type = AlertCategory.Detection,
                onSave = remember(model) { ZoneSettingsSetter(model) },
                onZoneSaved = remember(controller) { { controller.navigate("SUB_DETECTION_ZONE_SAVED") } },
            )
        }
    }
}
