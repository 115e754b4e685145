/*
 * Wraps a Compose NavHost so its background and the system bars share one color, with destinations
 * inset away from those bars. After each recomposition a SideEffect pushes the color and icon
 * darkness to the Accompanist system UI controller. NavHost then draws over the same color with
 * safe drawing insets. Default transitions fade over 700 ms, and pop transitions reuse the given
 * enter and exit transitions.
 */
package unnamed

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun EdgeToEdgeNavHost(
    modifier: Modifier = Modifier,
    isDarkStatusBars: Boolean = true,
    color: Color = AppTheme.colors.background,
    navController: NavHostController,
    startDestination: String,
    contentAlignment: Alignment = Alignment.Center,
    route: String? = null,
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) = { fadeInTransition() },
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = { fadeOutTransition() },
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) = enterTransition,
    popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) = exitTransition,
    builder: NavGraphBuilder.() -> Unit
) {
    // Remembered controller for the window's status and navigation bars, passed on to
    // applyEdgeToEdgeColor.
    val scaffoldState = rememberSystemUiController()

    // Keyed on controller, color and icon flag, so the closure is rebuilt only when one of these
    // changes.
    val updateCurrentStatusBar = remember(scaffoldState, color, isDarkStatusBars) {
        { applyEdgeToEdgeColor(scaffoldState, color, isDarkStatusBars) }
    }

    // Re-apply the status bar color on every recomposition.
    SideEffect { updateCurrentStatusBar() }

    // The caller's modifier comes first, then background before safeDrawingPadding, so the color
    // fills behind the system bars while destinations stay inside the insets.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        contentAlignment = contentAlignment,
        route = route,
        enterTransition = enterTransition,
        exitTransition = exitTransition,
        popEnterTransition = popEnterTransition,
        popExitTransition = popExitTransition,
        builder = builder,
        modifier = modifier.then(
            Modifier.background(color).safeDrawingPadding()
        )
    )
}

/**
 * A 700 ms tween, used as the default enter transition and as pop enter unless one is passed.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.fadeInTransition() =
    fadeIn(animationSpec = tween(700))

fun AnimatedContentTransitionScope<NavBackStackEntry>.fadeOutTransition() =
    fadeOut(animationSpec = tween(700))

/**
 * Sets the status and navigation bars together; true for isDarkStatusBars requests dark icons,
 * which suit light colors.
 */
fun applyEdgeToEdgeColor(scaffoldState: SystemUiController, color: Color, isDarkStatusBars: Boolean) {
    scaffoldState.setSystemBarsColor(color = color, darkIcons = isDarkStatusBars)
}
