package unnamed

import androidx.navigation.NavHostController

// Simple action wrapper for returning from the brightness screen.
class BrightnessPopBackStackAction(private val controller: NavHostController) : () -> Unit {
    /**
     * popBackStack returns false when nothing was popped; that result is ignored here.
     */
    override fun invoke() {
        controller.popBackStack()
    }
}
