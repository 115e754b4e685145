/*
 * Shows the confirmation screen after a privacy zone change is saved, with the same back behaviour
 * as the detection zone version. System back and onClose both pop the stack through the
 * SUB_PRIVACY_ZONE_INTRO entry, and onBack pops only the top entry. The texts come from privacy
 * zone string resources and numeric resource ids.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Camera settings nav host destination; going back pops the privacy zone flow
// up to and including its intro screen.
class PrivacyZoneIntroDestination(
    private val controller: NavHostController
) {

    companion object {
        fun navigateBackToIntro(controller: NavHostController) {
            popToIntro(controller)
        }

        /**
         * inclusive = true also removes the intro entry, and saveState = false drops its state.
         */
        private fun popToIntro(controller: NavHostController) {
            controller.popBackStack("SUB_PRIVACY_ZONE_INTRO", inclusive = true, saveState = false)
        }
    }

    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        BackHandler { navigateBackToIntro(controller) }
        // Despite its name, this pops a single entry; the full exit is the onClose lambda.
        val close: () -> Unit = { controller.popBackStack() }
        SubZoneSavedContent(
            onClose = { navigateBackToIntro(controller) },
            onBack = close,
            title = stringResource(R.string.privacy_zones_update_detail),
            description = stringResource(2132017547),
            action = stringResource(R.string.privacy_zones_already_defined),
            confirm = stringResource(2132021316)
        )
    }

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // Forwards both arguments unchanged so the instance can be called directly from the nav
        // graph.
        Content(scope, entry)
    }
}
