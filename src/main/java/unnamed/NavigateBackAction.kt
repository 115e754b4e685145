/*
 * A zero-argument callback that passes its controller to onNavigateBack each call.
 */
package unnamed

import androidx.navigation.NavHostController

private class NavigateBackAction(private val controller: NavHostController) : Function0<Unit> {
    override operator fun invoke() = onNavigateBack(controller)
}
