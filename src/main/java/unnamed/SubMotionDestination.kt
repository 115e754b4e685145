/*
 * Shows the CameraSubEditDeviceName screen for one navigation destination, with the settings view
 * model and a remembered back callback. The constructor's cameraIndex integer is passed to the
 * screen as maxTextFieldLength, so whatever number is supplied here becomes that argument.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class SubMotionDestination(
    private val model: CameraSettingsViewModel,
    private val cameraIndex: Int,
    private val controller: NavHostController
) {
    @Composable
    fun showDestination(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Rebuilt only when controller changes, so recomposition keeps the same back callback.
        val onNavigateUp = remember(controller) { SubMotionPopBackStack(controller = controller) }

        CameraSubEditDeviceName(
            viewModel = model,
            maxTextFieldLength = cameraIndex,
            onTopAppBarClickLeft = onNavigateUp
        )
    }
}
