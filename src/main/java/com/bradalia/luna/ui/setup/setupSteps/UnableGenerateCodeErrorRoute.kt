/*
 * Shows the server error for a code that could not be generated, on the shared error screen.
 * Unlike the other error routes, retry restarts at the intro route instead of popping back;
 * create-later goes through proceedToCompletion. Each tap is logged under the
 * unable_generate_entry_code_from_server_error name.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.FireAnalytics

internal class UnableGenerateCodeErrorRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController
) {

    @Composable
    fun composeUnableGenerateCodeError(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        FireAnalytics.trackScreenView("unable_generate_entry_code_from_server_error")
        val screenName = stringResource(R.string.entry_code_server_error)
        val onPrimaryCta = { retryUnableGenerateCode(navController, activity) }
        val onMuteCta = { createCodeLaterUnableGenerateCode(activity, navController) }
        activity.EntryCodeErrorScreen(
            screenName,
            onPrimaryCta = onPrimaryCta,
            onMuteCta = onMuteCta
        )
    }

    private fun retryUnableGenerateCode(navController: NavHostController, activity: EntryCodeSetupActivity) {
        // navigate pushes a fresh intro entry on top without popping anything, so this error
        // screen and the earlier screens stay on the back stack beneath it.
        navController.navigate("EntryCodeSetupIntroRoute")
        activity.trackButtonTap("unable_generate_entry_code_from_server_error", "unable_generate_entry_code_try_again_tapped")
    }

    private fun createCodeLaterUnableGenerateCode(activity: EntryCodeSetupActivity, navController: NavHostController) {
        activity.proceedToCompletion(navController)
        activity.trackButtonTap("unable_generate_entry_code_from_server_error", "unable_generate_entry_code_create_code_later_tapped")
    }

}
