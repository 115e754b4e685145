/*
 * Shows the camera restart screen, passing it the settings view model and the index as its source.
 * When that screen reports it is done, the navigation back stack is popped to return to the
 * previous destination.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class SettingsSectionContent(
    private val model: CameraSettingsViewModel,
    private val index: Int,
    private val controller: NavHostController,
) {
    @Composable
    fun showSettingsSection(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
        CameraSubRestart(
            viewModel = model,
            source = index,
            onDone = { controller.popBackStack() },
        )
    }
}
