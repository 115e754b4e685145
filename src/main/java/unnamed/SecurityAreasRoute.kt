/*
 * Shows the security areas screen in one of two modes, picked by a route argument. The mode
 * chooses the title and subtitle strings, and the edit action navigates onward carrying the same
 * mode.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

internal class SecurityAreasRoute(
    private val model: SharedUseCasesViewModel,
    private val index: Int,
    private val controller: NavHostController
) {
    @Composable fun AnimatedVisibilityScope.Content(backStackEntry: NavBackStackEntry) {
        // A missing argument bundle or key falls back to false, so the screen defaults to edit
        // mode.
        val isRadioScreen = backStackEntry.arguments?.getBoolean("IS_RADIO_BUTTONS_SCREEN") ?: false
        val areaList = model.securityAreaList
        // With true, the screen shows the select title and the disabled-areas warning; with false,
        // the edit title and the default subtitle.
        val title = if (isRadioScreen) stringResource(R.string.select_security_area_title)
            else stringResource(R.string.edit_security_areas_title)
        val subtitle = if (isRadioScreen) stringResource(R.string.disabled_areas_warning)
            else stringResource(R.string.default_security_areas_subtitle)
        val back = { popBack(controller) }
        // The edit action forwards the current mode. For example, false navigates to
        // "SELECT_SECURITY_AREAS/false".
        val next = { navigateToSecurityAreas(controller, isRadioScreen) }

        // The title goes in as instructions and the subtitle as disconnectDevicesDialogContent,
        // and the constructor's index fills bannerColor.
        ConnectedSecurityAreasScreen(
            securityAreas = areaList,
            instructions = title,
            disconnectDevicesDialogContent = subtitle,
            bannerColor = index,
            showBanner = true,
            onNavigateBack = back,
            onEdit = next
        )
    }
    private companion object {
        fun popBack(navController: NavHostController) {
            navController.popBackStack()
        }

        /**
         * The Boolean is written into the route path as "true" or "false".
         */
        fun navigateToSecurityAreas(navController: NavHostController, isRadioButtonsScreen: Boolean) =
            with(navController) { navigate("SELECT_SECURITY_AREAS/$isRadioButtonsScreen") }
    }
}
