/*
 * A no-argument callback that pops the top entry off the given controller's back stack whenever it
 * is invoked.
 */
package unnamed

import androidx.navigation.NavHostController

class MotionPopBackStack(
    private val controller: NavHostController
) : () -> Unit {
    private fun navigateUp() {
        controller.popBackStack()
    }

    override fun invoke() {
        navigateUp()
    }
}
