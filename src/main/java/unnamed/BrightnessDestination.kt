/*
 * Shows the brightness sub-screen for a camera, passing the view model, the current brightness
 * value and a back action that pops the navigation stack.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.view.CameraSubImageBrightness
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

// Destination class for editing the camera image brightness.
class BrightnessDestination(
    private val model: CameraSettingsViewModel,
    private val brightness: Int,
    private val controller: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Keyed on controller, so one action instance survives recompositions and is rebuilt only
        // if a different controller arrives.
        val popBack = remember(controller) {
            BrightnessPopBackStackAction(controller)
        }
        CameraSubImageBrightness(model, brightness, popBack)
    }
}
