/*
 * Renders the camera notification modes screen for one navigation destination. It hands that
 * screen the settings view model and two callbacks: one pops the navigation back stack, and one
 * clears the issue and notification flags through dismissBanners. Both callbacks are remembered,
 * so recomposition reuses the same instances.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

class BannerDestination(
    private val model: CameraSettingsViewModel,
    private val controller: NavHostController,
    private val showIssueState: MutableState<Boolean>,
    private val showNotifsState: MutableState<Boolean>
) {
    @Composable
    fun showDestination(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Keyed on controller, so a new BannerPopBackStack is built only when a different
        // controller is passed in.
        val onNavigateUp = remember(controller) { BannerPopBackStack(controller = controller) }
        // No key is given, so the first BannerDismissAction built is kept for as long as this call
        // stays in the composition.
        val onDismissBanners = remember {
            BannerDismissAction(
                showIssueState = showIssueState,
                showNotifsState = showNotifsState
            )
        }

        CameraNotificationModesScreen(
            viewModel = model,
            onTopAppBarClickLeft = onNavigateUp,
            onDismissBanner = onDismissBanners
        )
    }
}
