package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder

/** The screens' name for NavTransitions' default route: 200 ms slides toward the start edge, back toward the end edge. */
fun NavGraphBuilder.defaultTransitionComposable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit,
) = addComposable(route, arguments, emptyList(), content)

/** The default slide with forward routes: NavTransitions' addHorizontalComposable (no exit slide toward forwardRoutes). */
@SlideTransitionApi
fun NavGraphBuilder.expandDefaultTransitionComposable(
    route: String,
    forwardRoutes: List<String> = emptyList(),
    arguments: List<NamedNavArgument> = emptyList(),
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit,
) = addHorizontalComposable(route, forwardRoutes, arguments, content = content)
