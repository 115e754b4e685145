/*
 * Supplies the default exit animation for AnimatedNavHost, a 700 ms fade-out. The scope argument
 * is never read, so every destination gets the same fade.
 */
package unnamed

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.navigation.NavBackStackEntry

object FadeOutTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        fadeOut(animationSpec = tween(700))
}
