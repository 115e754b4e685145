/*
 * Renders the CameraSubStatusLed screen for one navigation destination. It passes the settings
 * view model, a back callback that pops the navigation back stack, and a dismiss callback that
 * clears the issue and notification flags through dismissBanners. Both callbacks are remembered,
 * so the screen receives the same instances across recompositions.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class MainSettingsDestination(
    private val model: CameraSettingsViewModel,
    private val controller: NavHostController,
    private val showIssueState: MutableState<Boolean>,
    private val showNotifsState: MutableState<Boolean>
) {
    @Composable
    fun showDestination(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Keyed on controller, so a new MainPopBackStack is built only when the controller
        // instance changes.
        val onNavigateUp = remember(controller) { MainPopBackStack(controller = controller) }
        // No key is given, so the first MainDismissBanners built stays in use while this call
        // remains composed.
        val onDismissBanners = remember {
            MainDismissBanners(
                showIssueState = showIssueState,
                showNotifsState = showNotifsState
            )
        }

        CameraSubStatusLed(
            viewModel = model,
            onTopAppBarClickLeft = onNavigateUp,
            onDismissBanner = onDismissBanners
        )
    }
}
