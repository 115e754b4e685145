/*
 * Shows the hub screen as a navigation destination. The screen is given the controller, the
 * activity's house id and the wa_hub_id argument, which becomes an empty string when absent.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.AnimatedContentLambda

class HubRoute(
    private val controller: NavHostController,
    private val activity: WADeviceSettingsActivity
) : AnimatedContentLambda {

    /**
     * Two callbacks go to HubScreen: a bound reference to the activity's finish and a
     * HubWifiSettingsLauncher. Here the changed flag is 8, whereas the other routes pass 72.
     */
    override fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
        composer: Composer,
        int: Int
    ) {
        // The composer is passed on with the changed (8) and default (0) flags.
        HubScreen(
            controller = controller,
            houseId = activity.houseId,
            hubId = entry.arguments?.getString("wa_hub_id") ?: "",
            activity::finish,
            HubWifiSettingsLauncher(activity),
            composer,
            8,
            0
        )
    }
}
