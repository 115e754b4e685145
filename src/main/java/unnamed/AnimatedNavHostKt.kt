/*
 * Wraps the navigation-compose NavHost so that callers get fade animations by default. Enter and
 * exit default to the 700 ms fade objects. Pop enter and pop exit default to whatever enter and
 * exit were passed.
 */
package unnamed

import androidx.annotation.Keep
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

/**
 * The pop transitions default to the enterTransition and exitTransition arguments. Overriding only
 * enterTransition therefore also changes the animation used when navigating back.
 */
@Keep
@ExperimentalAnimationApi
@Composable
public fun AnimatedNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    route: String? = null,
    enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) =
        { FadeInTransition(this) },
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) =
        { FadeOutTransition(this) },
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition) =
        enterTransition,
    popExitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition) =
        exitTransition,
    builder: NavGraphBuilder.() -> Unit,
) {
    // The arguments are passed by position, so their order must match the parameter order of the
    // NavHost overload being called. builder is named because it comes after optional parameters.
    NavHost(
        navController,
        startDestination,
        modifier,
        alignment,
        route,
        enterTransition,
        exitTransition,
        popEnterTransition,
        popExitTransition,
        builder = builder,
    )
}
