/*
 * Shows the hub settings screen as a navigation destination. The hub id comes from the entry's
 * wa_hub_id argument, and the view model, status bar colour and the finish and reset callbacks
 * come from the activity.
 */
package com.bradalia.luna.windowactuators.settings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import unnamed.AnimatedContentLambda

class HubSettingsRoute(
    private val activity: WADeviceSettingsActivity,
    private val controller: NavHostController
) : AnimatedContentLambda {
    /**
     * The status bar colour is read from the activity window on every composition, so the screen
     * gets the current value. A missing hub id becomes an empty string.
     */
    override fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry,
        composer: Composer,
        int: Int
    ) {
        // The composer is passed on with the changed (72) and default (0) flags.
        HubSettingsScreen(
            activity.viewModelOf(),
            controller,
            activity.window.statusBarColor,
            entry.arguments?.getString("wa_hub_id") ?: "",
            activity::finish,
            activity::resetAndExit,
            composer,
            72,
            0
        )
    }
}
