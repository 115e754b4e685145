package unnamed

import androidx.navigation.NavHostController

// Action that pops the navigation back stack.
class NavPopBackStackAction(private val controller: NavHostController) : () -> Unit {
    /**
     * popBackStack returns false when nothing was popped; that result is ignored here.
     */
    override fun invoke() {
        controller.popBackStack()
    }
}
