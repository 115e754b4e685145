/*
 * Navigation helpers. The Up fallback finishes the activity. The back-stack helpers write into a
 * saved state and then pop back to it. Navigation skips any action that the current destination
 * does not define, logging it instead.
 */
package unnamed

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.ui.AppBarConfiguration

private val logger: Logger4
    get() = LoggerProvider.getLogger("NavigationUiUtils")

/**
 * Creates an [AppBarConfiguration] whose Up navigation fallback finishes the [activity].
 */
internal fun createAppBarConfiguration(activity: Activity) =
    AppBarConfiguration.Builder()
        .setFallbackOnNavigateUpListener {
            activity.finish()
            true
        }
        .build()

/**
 * getBackStackEntry throws IllegalArgumentException when the route is absent; the non-inclusive
 * pop leaves that entry on top to read the new values.
 */
inline fun NavController.updateBackStackEntry(route: String, block: SavedStateHandle.() -> Unit) {
    getBackStackEntry(route).savedStateHandle.apply(block)
    popBackStack(route = route, inclusive = false)
}

inline fun NavController.updatePreviousBackStackEntry(block: SavedStateHandle.() -> Unit) {
    // With no previous entry the block is skipped, but popBackStack still runs.
    previousBackStackEntry?.savedStateHandle?.apply(block)
    popBackStack()
}

fun NavController.navigate(direction: NavDirections) {
    navigateSafely(direction)
}

fun NavController.navigateSafely(direction: NavDirections, options: NavOptions? = null) {
    // Checking for the action first avoids the exception navigate throws for an action unknown at
    // the current destination.
    if (currentDestination?.getAction(direction.actionId) != null) {
        navigate(direction, options)
    } else {
        logger.D(
            "Navigation action/destination ${direction::class.simpleName} cannot be found from the current destination $currentDestination"
        )
    }
}
