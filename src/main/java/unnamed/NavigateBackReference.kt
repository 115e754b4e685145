/*
 * Wraps onNavigateBack for one controller as a zero-argument function object.
 */
package unnamed

import androidx.navigation.NavHostController

private class NavigateBackReference(private val controller: NavHostController) : Function0<Unit> {
    override operator fun invoke() = onNavigateBack(controller)
}
