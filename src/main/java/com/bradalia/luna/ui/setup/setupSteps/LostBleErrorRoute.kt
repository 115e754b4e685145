/*
 * Shows the lost Bluetooth error: it reports the screen view, passes the no-Bluetooth text to the
 * activity's error screen, and wires retry to pop back to the previous screen and create-later to
 * proceedToCompletion. Both actions log a tap under lost_ble_error after acting.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import unnamed.FireAnalytics

internal class LostBleErrorRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController
) {

    @Composable
    fun composeLostBleError(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        FireAnalytics.trackScreenView("lost_ble_error")
        val screenName = stringResource(R.string.entry_code_no_ble)
        val onPrimaryCta = { retryLostBle(navController, activity) }
        val onMuteCta = { createCodeLaterLostBle(activity, navController) }
        activity.EntryCodeErrorScreen(
            screenName,
            onPrimaryCta = onPrimaryCta,
            onMuteCta = onMuteCta
        )
    }

    private fun retryLostBle(navController: NavHostController, activity: EntryCodeSetupActivity) {
        navController.popBackStack()
        activity.trackButtonTap("lost_ble_error", "lost_ble_error_try_again_tapped")
    }

    private fun createCodeLaterLostBle(activity: EntryCodeSetupActivity, navController: NavHostController) {
        // With a keypad provider this call finishes the activity, but finish does not stop this
        // method, so the tap below is still recorded.
        activity.proceedToCompletion(navController)
        activity.trackButtonTap("lost_ble_error", "lost_ble_error_create_code_later_tapped")
    }

}
