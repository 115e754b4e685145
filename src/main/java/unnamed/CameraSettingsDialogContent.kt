/*
 * Renders the watermark camera setting through CameraSubWatermark, supplying the view model, a
 * back callback that pops the navigation stack and a dismiss callback that passes the shared
 * banner and dialog flags to dismissBanners.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class CameraSettingsDialogContent(
    private val model: CameraSettingsViewModel,
    private val navController: NavHostController,
    private val showBanner: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
                val onBackAction: () -> Unit = remember(navController) { { navController.popBackStack() } }
                // Remembered with no keys, so the first lambda, capturing this instance's
                // showBanner and showDialog, is kept for as long as this call stays in the
                // composition.
                val onDismissAction = remember {
                    { dismissBanners(showBanner = showBanner, showDialog = showDialog) }
                }
                CameraSubWatermark(
                    viewModel = model,
                    onTopAppBarClickLeft = onBackAction,
                    onDismissBanner = onDismissAction,
                )
    }
}
