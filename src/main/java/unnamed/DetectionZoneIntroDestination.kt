/*
 * Shows the confirmation screen after a detection zone is saved. The system back gesture and the
 * onClose callback both call navigateBackToIntro, which clears the whole detection zone flow from
 * the back stack, while onBack pops only the top entry. The controller is the only state the class
 * holds, and the companion functions take it as an argument so other screens can run the same pop.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Camera settings nav host destination; going back pops the detection zone flow
// up to and including its intro screen.
class DetectionZoneIntroDestination(
    private val controller: NavHostController
) {

    companion object {
        /**
         * Only delegates, so both public names share one behaviour and stay in step.
         */
        fun navigateBackToIntro(controller: NavHostController) {
            popToDetectionZoneIntro(controller)
        }

        fun popToDetectionZoneIntro(controller: NavHostController) {
            // With inclusive = true the intro entry itself is removed too, and saveState = false
            // discards its saved state, so the flow starts fresh when opened again. If the route
            // is not on the stack, nothing is popped.
            controller.popBackStack("SUB_DETECTION_ZONE_INTRO", inclusive = true, saveState = false)
        }
    }

    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Without this handler, system back would pop a single entry and land on the previous step
        // of the flow instead of leaving it.
        BackHandler { navigateBackToIntro(controller) }
        val confirm = stringResource(2132021315)
        val back: () -> Unit = { controller.popBackStack() }
        SubZoneSavedContent(
            onClose = { navigateBackToIntro(controller) },
            onBack = back,
            title = stringResource(R.string.detection_zone_saved_title),
            description = stringResource(2132017547),
            action = stringResource(R.string.ar_correction_next),
            confirm = confirm
        )
    }

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        // Lets a caller use the instance like a composable function; scope and entry are passed
        // through unchanged.
        Content(scope, entry)
    }
}
