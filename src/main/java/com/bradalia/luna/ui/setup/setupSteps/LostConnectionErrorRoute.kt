/*
 * Shows the lost connection error with the no-connection text on the shared error screen. Retry
 * pops back to the screen that led here so the user can try again; create-later goes through
 * proceedToCompletion, which either returns to the keypad flow or opens the complete route. Each
 * tap is logged under lost_connection_error.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.FireAnalytics

internal class LostConnectionErrorRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController
) {

    @Composable
    fun composeLostConnectionError(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Called in composition, so the view is reported again on each recomposition of this
        // route.
        FireAnalytics.trackScreenView("lost_connection_error")
        val screenName = stringResource(R.string.entry_code_no_connection)
        val onPrimaryCta = { retryLostConnection(navController, activity) }
        val onMuteCta = { createCodeLaterLostConnection(activity, navController) }
        activity.EntryCodeErrorScreen(
            screenName,
            onPrimaryCta = onPrimaryCta,
            onMuteCta = onMuteCta
        )
    }

    private fun retryLostConnection(navController: NavHostController, activity: EntryCodeSetupActivity) {
        navController.popBackStack()
        activity.trackButtonTap("lost_connection_error", "lost_connection_error_try_again_tapped")
    }

    private fun createCodeLaterLostConnection(activity: EntryCodeSetupActivity, navController: NavHostController) {
        activity.proceedToCompletion(navController)
        activity.trackButtonTap("lost_connection_error", "lost_connection_error_create_code_later_tapped")
    }

}
