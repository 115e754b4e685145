/*
 * Shows the security area selection screen for the alarm id derived from hubId. A navigation
 * argument picks the title and turns single-select mode on or off. After a successful connection
 * it either pops back or opens the connected security areas route, carrying the same flag.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.R
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

class SecurityAreasContent(
    private val model: SharedUseCasesViewModel,
    private val hubId: String,
    private val controller: NavHostController,
) {
    @Composable
    fun showSecurityAreas(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument reads as false, which picks the select title and turns single select off.
        val isRadioButtonScreen = backStackEntry.arguments?.getBoolean("IS_RADIO_BUTTONS_SCREEN") ?: false
        // The screen receives the id returned by getAlarmHubId for hubId, not hubId itself.
        val alarmDeviceId = model.getAlarmHubId(hubId)
        val screenTitle = if (isRadioButtonScreen) {
            stringResource(R.string.rename_security_areas)
        } else {
            stringResource(R.string.select_security_areas)
        }
        SelectSecurityAreasScreen(
            viewModel = model,
            alarmId = alarmDeviceId,
            isSingleSelect = isRadioButtonScreen,
            instructions = screenTitle,
            onBackPressed = { controller.popBackStack() },
            onConnectSuccess = {
                if (model.isBusy) {
                    // While the model is busy, a success only returns to the previous screen.
                    // Otherwise it opens the connected list, for example
                    // CONNECTED_SECURITY_AREAS/true when radio buttons are shown.
                    controller.popBackStack()
                } else {
                    controller.navigate("CONNECTED_SECURITY_AREAS/$isRadioButtonScreen")
                }
            },
        )
    }
}
