/*
 * Shows CameraSubMotionRetriggerTime for one navigation destination. It passes the settings view
 * model, a back callback that pops the back stack, and the constructor's retriggerTime integer,
 * which the screen receives as its bannerId argument.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.view.CameraSubMotionRetriggerTime
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class MotionRetriggerTimeDestination(
    private val model: CameraSettingsViewModel,
    private val retriggerTime: Int,
    private val controller: NavHostController
) {
    @Composable
    fun showDestination(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Remembered per controller, so recomposition reuses one MotionPopBackStack until a
        // different controller is supplied.
        val onNavigateUp = remember(controller) { MotionPopBackStack(controller = controller) }

        CameraSubMotionRetriggerTime(
            viewModel = model,
            bannerId = retriggerTime,
            onTopAppBarClickLeft = onNavigateUp
        )
    }
}
