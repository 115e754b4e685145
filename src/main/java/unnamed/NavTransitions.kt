/*
 * Registers Compose navigation destinations with preset slide animations by wrapping composable(),
 * so every route added through these helpers gets the same transitions. The three helpers differ
 * in direction and timing. The first uses 200 ms horizontal slides with matching pop animations.
 * The second uses 200 ms vertical slides. The third is a 400 ms horizontal variant. The vertical
 * and horizontal variants take forwardRoutes, a list of destination route strings that changes how
 * the exit (and, for the horizontal variant, enter) transition is chosen.
 */
package unnamed

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

/**
 * Enter and exit slide toward Start and both pop transitions slide toward End, so back navigation
 * reverses the forward motion. All four transitions take 200 ms.
 */
fun NavGraphBuilder.addComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit,
) = composable(
    route = route,
    arguments = arguments,
    deepLinks = deepLinks,
    enterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(200))
    },
    exitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(200))
    },
    popEnterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(200))
    },
    popExitTransition = {
        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(200))
    },
    content = content,
)

/**
 * Only enter and exit transitions are given here, so the pop transitions fall back to composable's
 * default parameters.
 */
fun NavGraphBuilder.addVerticalComposable(
    route: String,
    forwardRoutes: List<String> = emptyList(),
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit,
) = composable(
    route = route,
    arguments = arguments,
    deepLinks = deepLinks,
    enterTransition = {
        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Up, tween(200))
    },
    exitTransition = {
        // No exit animation when navigating to one of forwardRoutes
        if (forwardRoutes.contains(targetState.destination.route)) {
            null
        } else {
            // Any other target, including every target when forwardRoutes is empty, slides this
            // screen down out of view over 200 ms.
            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Down, tween(200))
        }
    },
    content = content,
)

/**
 * Callers must opt in through SlideTransitionApi. The enter direction depends on which route
 * navigation came from. The exit slides toward End unless the target route is in forwardRoutes.
 */
@SlideTransitionApi
fun NavGraphBuilder.addHorizontalComposable(
    route: String,
    forwardRoutes: List<String> = emptyList(),
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit,
) = composable(
    route = route,
    arguments = arguments,
    deepLinks = deepLinks,
    enterTransition = {
        // Coming back from one of forwardRoutes slides in from the other side
        if (forwardRoutes.contains(initialState.destination.route)) {
            // Routes are compared as exact strings, so with forwardRoutes = listOf("detail/{id}"),
            // returning from that destination enters from End instead of Start.
            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(400))
        } else {
            slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(400))
        }
    },
    exitTransition = {
        // No exit animation when navigating to one of forwardRoutes
        if (forwardRoutes.contains(targetState.destination.route)) {
            null
        } else {
            // Exits to routes outside forwardRoutes slide toward End over 400 ms.
            slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(400))
        }
    },
    content = content,
)
