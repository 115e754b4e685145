/*
 * Shows the remove-device screen, handing it the settings view model and the index as its resource
 * id. The help action calls onRemoveDeviceHelpClicked, the top bar's left action pops the back
 * stack, and a completed removal calls onDone.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell

class RemoveDeviceHelpContent(
    private val model: CameraSettingsViewModel,
    private val index: Int,
    private val context: Context,
    private val controller: NavHostController,
    private val onDone: () -> Unit,
    private val doorbellState: MutableState<Doorbell>,
) {
    @Composable
    fun showRemoveDeviceHelp(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The help call is wrapped in a lambda so it runs only when the screen triggers it. It
        // passes the MutableState itself rather than a snapshot of the doorbell.
        val showRemoveCameraGuideFn: () -> Unit = { onRemoveDeviceHelpClicked(doorbellState, context) }

        CameraSubRemoveDevice(
            viewModel = model,
            resourceId = index,
            onRemoveDeviceHelpClicked = showRemoveCameraGuideFn,
            onTopAppBarClickLeft = { controller.popBackStack() },
            onDeviceRemoved = onDone,
        )
    }
}
