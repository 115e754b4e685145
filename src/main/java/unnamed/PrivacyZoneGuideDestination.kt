/*
 * Shows the privacy zone guide screen and picks its text from the loaded camera settings. If
 * privacy zone id 1 is present, it shows the "already defined" title and the update detail;
 * otherwise it shows the guide title and bullet text. Three callbacks leave the screen. One
 * navigates to the selection route, one opens the install help guide for the current doorbell's
 * type, and one pops a single entry. The caller owns dataState and doorbellState, and they are
 * read each time the screen composes.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.utils.viewmodel.OperationResult

// Privacy zone guide; title and detail change once zone 1 is already among the privacy zones.
class PrivacyZoneGuideDestination(
    private val controller: NavHostController,
    private val context: Context,
    private val dataState: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val doorbellState: MutableState<Doorbell?>
) {

    private fun navigateToPrivacyZoneSelection(controller: NavHostController) {
        controller.navigate("SUB_PRIVACY_ZONE_SELECTION")
    }

    /**
     * Reads the doorbell at tap time, not at composition, so a doorbell that loads later is still
     * used.
     */
    private fun openPrivacyZonesGuide(state: MutableState<Doorbell?>, context: Context) {
        val doorbell = state.value
        // With no doorbell loaded the tap does nothing, because the guide needs the doorbell type.
        if (doorbell != null) {
            launchInstallHelp(
                context,
                doorbell.doorbellType,
                GuideType.PrivacyZonesGuide
            )
        }
    }

    @Composable
    fun Content(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        val dataResult = dataState.value
        // Any result other than Success, such as loading or failure, gives null settings here, so
        // the screen falls back to the guide text.
        val viewState =
            (dataResult as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)?.value?.settings
        val zoneIds = viewState?.privacyZones?.zones
        // The "== true" turns a null list into false. For example, zones [2, 3] gives false and
        // [1] gives true.
        val hasZones = zoneIds?.any { it == 1 } == true

        val title = if (hasZones) {
            stringResource(R.string.privacy_zones_already_defined)
        } else {
            stringResource(R.string.privacy_zones_guide_title)
        }

        val description = if (hasZones) {
            stringResource(R.string.privacy_zones_update_detail)
        } else {
            stringResource(R.string.camera_guide_bullet4)
        }

        val addLabel = stringResource(2132021316)
        val learnMore = stringResource(2132017547)
        val navigateToSelection = { navigateToPrivacyZoneSelection(controller) }
        val openGuide = { openPrivacyZonesGuide(doorbellState, context) }
        val navigateBack: () -> Unit = { controller.popBackStack() }

        // Arguments are positional, so this order must match TitledMessageScreen's parameter order
        // or labels and callbacks get swapped.
        TitledMessageScreen(
            addLabel,
            title,
            learnMore,
            description,
            navigateToSelection,
            openGuide,
            navigateBack
        )
    }

    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) {
        Content(scope, entry)
    }
}
