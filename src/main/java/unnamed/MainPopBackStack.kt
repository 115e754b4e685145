/*
 * A no-argument callback that pops the top entry off the held controller's back stack on each
 * invocation.
 */
package unnamed

import androidx.navigation.NavHostController

class MainPopBackStack(
    private val controller: NavHostController
) : () -> Unit {
    private fun navigateUp() {
        controller.popBackStack()
    }

    override fun invoke() {
        navigateUp()
    }
}
