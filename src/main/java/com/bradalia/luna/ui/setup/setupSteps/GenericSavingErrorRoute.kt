/*
 * Shows the generic saving error through the activity's shared error screen and wires its two
 * actions: retry pops back to the screen below, and create-later leaves through
 * proceedToCompletion. Each action logs a button tap under the generic_saving_code_error screen
 * name.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R

internal class GenericSavingErrorRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController
) {

    @Composable
    fun composeGenericSavingError(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The screen view goes through the activity's helper, while the other error routes call
        // FireAnalytics directly; both end in trackScreenView.
        activity.ComposeTrackEntryCodeComposableView("generic_saving_code_error")
        val screenName = stringResource(R.string.entry_code_unknown_error)
        val onPrimaryCta = { retryGenericSaving(navController, activity) }
        val onMuteCta = { createCodeLaterGenericSaving(activity, navController) }
        activity.EntryCodeErrorScreen(
            screenName,
            onPrimaryCta = onPrimaryCta,
            onMuteCta = onMuteCta
        )
    }

    private fun retryGenericSaving(navController: NavHostController, activity: EntryCodeSetupActivity) {
        // popBackStack returns to whatever screen navigated here, where the user can repeat the
        // attempt.
        navController.popBackStack()
        activity.trackButtonTap("generic_saving_code_error", "generic_saving_code_error_try_again_tapped")
    }

    private fun createCodeLaterGenericSaving(activity: EntryCodeSetupActivity, navController: NavHostController) {
        activity.proceedToCompletion(navController)
        activity.trackButtonTap("generic_saving_code_error", "generic_saving_code_error_create_code_later_tapped")
    }

}
