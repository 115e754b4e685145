/*
 * Callable that pops the back stack down to the HUB_GUIDE route, keeping that destination.
 */
package com.bradalia.luna.windowactuators.setup

import androidx.navigation.NavHostController

class PopToHubGuideAction(
    private val navController: NavHostController,
) : () -> Unit {

    override operator fun invoke() {
        navController.popBackStack("HUB_GUIDE", false)
    }

}
