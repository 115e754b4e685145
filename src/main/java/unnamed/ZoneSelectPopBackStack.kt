/*
 * Pops the controller's back stack when called; used as the zone selection screen's back action.
 */
package unnamed

import androidx.navigation.NavHostController

internal class ZoneSelectPopBackStack(private val `$receiver`: NavHostController) :
    Function0<Unit> {
    override operator fun invoke() {
        `$receiver`.popBackStack()
    }
}
