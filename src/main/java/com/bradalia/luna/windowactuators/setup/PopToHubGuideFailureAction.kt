/*
 * Callable given to the Wi-Fi failure screen that pops back to HUB_GUIDE, leaving that destination
 * on top.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavHostController

class PopToHubGuideFailureAction(
    private val navController: NavHostController,
) : () -> Unit {

    override operator fun invoke() {
        navController.popBackStack("HUB_GUIDE", false)
    }

}
