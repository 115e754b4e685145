/*
 * Renders the hub report screen as a navigation destination. It reads the hub's online flag from
 * the back-stack arguments and passes the screen the activity's view model and the nav controller,
 * plus callbacks that launch multi-device setup or start a new house.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.Report

class HubContent(
    private val activity: WindowActuatorSetupHubActivity,
    private val navController: NavHostController,
) {

    @Composable
    fun render(animatedVisibilityScope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        val viewModel = activity.viewModel
        // The hub is assumed online when no argument was passed
        val online = backStackEntry.arguments?.getBoolean("wa_hub_online") ?: true
        Report(
            viewModel = viewModel,
            isOnline = online,
            navController = navController,
            onMultiDeviceClick = MultiDeviceLaunchAction(activity),
            onAddNewHouseClick = HouseStartAction(activity),
        )
    }

}
