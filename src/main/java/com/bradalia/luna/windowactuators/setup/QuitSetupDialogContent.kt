/*
 * Renders the quit-setup confirmation dialog as a navigation destination. Confirming quits setup
 * through the activity, declining pops back to the HUB_GUIDE route, and the dialog can be
 * cancelled.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.QuitSetupDialog

class QuitSetupDialogContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun render(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        QuitSetupDialog(
            onNegativeButtonClick = PopToHubGuideAction(navController),
            isCancelable = true,
            onDismiss = NoOpAction,
            onPositiveButtonClick = QuitSetupRef(activity),
        )
    }

}
