package com.bradalia.luna.ui.settings.keypad

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import unnamed.MainTheme

/**
 * The keypad settings screens and their routes: [KeypadRoute.NavRouteList.keypadSettings] starts the
 * graph, [KeypadRoute.NavRouteList.disconnectKeypad] is reached from it by its route name.
 */
class KeypadRoute private constructor(
    val value: String,
    val arguments: List<NamedNavArgument> = emptyList(),
    val deepLink: List<NavDeepLink> = emptyList(),
) {
    /** The route to start or navigate to; the routes take no arguments. */
    val seed: String get() = value

    object NavRouteList {
        val keypadSettings = KeypadRoute("KEYPAD_SETTINGS")
        val disconnectKeypad = KeypadRoute("DISCONNECT_KEYPAD")
    }
}

@Composable
fun KeypadSettingsTheme(content: @Composable () -> Unit) = MainTheme(content = content)

/** Material shared Z axis: the screen that leaves shrinks a little as it fades. */
val sharedZAxisScaleOut: ExitTransition = scaleOut(tween(300), targetScale = 0.8f) + fadeOut(tween(300))

/** Material shared Z axis: the screen that comes back grows from a little smaller as it fades in. */
val sharedZAxisScaleIn: EnterTransition = scaleIn(tween(300), initialScale = 0.8f) + fadeIn(tween(300))

/** A destination with the given transitions; enter and pop exit keep the navigation defaults. */
fun NavGraphBuilder.composableWithCompositionLocal(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
    popEnterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit,
) = composable(
    route = route,
    arguments = arguments,
    deepLinks = deepLinks,
    exitTransition = exitTransition,
    popEnterTransition = popEnterTransition,
    content = content,
)
