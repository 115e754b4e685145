/*
 * Pops the controller's back stack when called; used as the power-saving screen's back action.
 */
package unnamed

import androidx.navigation.NavHostController

internal class SettingsPopBackStack(private val `$receiver`: NavHostController) :
    Function0<Unit> {
    override operator fun invoke() {
        `$receiver`.popBackStack()
    }
}
