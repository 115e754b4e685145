/*
 * Renders the choose-house destination by handing SetupHubContent three action objects bound to
 * the setup activity and controller, plus the serial number from the activity's view model.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.AnimatedContentLambda
import unnamed.SetupHubContent

internal class ChooseHouseScreen(
    private val activity: WindowActuatorSetupHubActivity,
    private val controller: NavHostController,
) : AnimatedContentLambda {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        SetupHubContent(
            onHouseSelected = WindowActuatorSetupHubActivity.HouseSelectedAction(
                activity,
                controller
            ),
            onCreateHouseNavAction = WindowActuatorSetupHubActivity.CreateHouseNavAction(controller),
            onQuitSetupRef = WindowActuatorSetupHubActivity.OnQuitSetupRef(activity),
            serialNumber = WindowActuatorSetupHubActivity.getViewModelOf(activity).serialUdid
        )
    }
}
