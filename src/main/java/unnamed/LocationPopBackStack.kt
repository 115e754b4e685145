/*
 * A no-argument callback that pops the top entry off the given controller's back stack when
 * invoked.
 */
package unnamed

import androidx.navigation.NavHostController

class LocationPopBackStack(
    private val controller: NavHostController
) : () -> Unit {
    private fun navigateUp() {
        controller.popBackStack()
    }

    override fun invoke() {
        navigateUp()
    }
}
