package unnamed

import androidx.navigation.NavHostController

// Action style navigation function for the sensitivity screens.
class SensitivityPopBackStackAction(private val controller: NavHostController) : () -> Unit {
    /**
     * popBackStack returns false when nothing was popped; that result is ignored here.
     */
    override fun invoke() {
        controller.popBackStack()
    }
}
