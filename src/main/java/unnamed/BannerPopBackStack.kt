/*
 * A no-argument callback that pops the top entry off the given controller's back stack each time
 * it is invoked.
 */
package unnamed

import androidx.navigation.NavHostController

class BannerPopBackStack(
    private val controller: NavHostController
) : () -> Unit {
    private fun navigateUp() {
        controller.popBackStack()
    }

    override fun invoke() {
        navigateUp()
    }
}
