/*
 * Shows the motion detection sensitivity sub-screen for the doorbell held in a shared mutable
 * state, with a back action that pops the navigation stack.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.view.CameraSubMotionDetectionSensitivity
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell

// Destination class for configuring motion detection sensitivity.
class DoorbellSensitivityDestination(
    private val doorbellState: MutableState<Doorbell?>,
    private val controller: NavHostController,
    private val model: CameraSettingsViewModel,
    private val sensitivity: Int,
) {
    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Reading value during composition makes this content recompose whenever the state
        // changes.
        val doorbell = doorbellState.value
        // Nothing is drawn while the doorbell is null.
        if (doorbell != null) {
            // Being remembered inside this branch, the action is dropped when the doorbell turns
            // null and is recreated when it returns.
            val popBack = remember(controller) { SensitivityPopBackStackAction(controller) }
            CameraSubMotionDetectionSensitivity(model, doorbell, sensitivity, popBack)
        }
    }
}
