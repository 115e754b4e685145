/*
 * A zero-argument callback that pops the given controller's back stack on each call.
 */
package unnamed

import androidx.navigation.NavHostController

private class NavPopBackStack(private val `$receiver`: NavHostController) :
    Function0<Unit> {
    override operator fun invoke() {
        `$receiver`.popBackStack()
    }
}
