/*
 * Shows the recording-quality sub-screen, wiring its top-bar left click to a back-stack pop and
 * its banner dismissal to an action built from two shared boolean states.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class CameraMainSettingsBannersContent(
    private val model: CameraSettingsViewModel,
    private val controller: NavHostController,
    private val bannerFlag: MutableState<Boolean>,
    private val detailFlag: MutableState<Boolean>,
) {
    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        val popBack = remember(controller) { NavPopBackStackAction(controller) }
        // Without keys, the action built on first composition is kept for as long as this call
        // stays in the composition.
        val dismiss = remember { DismissBannersAction(bannerFlag, detailFlag) }
        CameraSubRecordingQuality(viewModel = model, onTopAppBarClickLeft = popBack, onDismissBanner = dismiss)
    }
}
