/*
 * Builds the detection-zone banner screen, whose title and action text change once any zone is
 * set. The main action opens zone selection, the second opens the detection-zones install guide
 * for the current doorbell, and the last pops the back stack.
 */
package unnamed

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.utils.viewmodel.OperationResult

internal class DetectionZoneBannerContent(
    private val controller: NavHostController,
    private val context: Context,
    private val state: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val doorbellState: MutableState<Doorbell?>,
) {
    @Composable
    fun renderBanner(scope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        // true once at least one zone is marked with 1
        val isZonesSet = (state.value as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)
            ?.value?.settings?.detectionZones
            ?.zones?.any { it == 1 } ?: false
        // A loading or failed state, or missing settings or zones, counts as not set, so the
        // screen falls back to the unset title and action.
        val title = if (isZonesSet) {
            stringResource(2132018355)
        } else {
            stringResource(2132018353)
        }
        val action = if (isZonesSet) {
            stringResource(2132019060)
        } else {
            stringResource(2132018630)
        }
        val header = stringResource(2132021315)
        val message = stringResource(2132017547)
        TitledMessageScreen(
            header,
            title,
            message,
            action,
            remember(controller) { { controller.navigate("SUB_DETECTION_ZONE_SELECTION") } },
            remember(context) {
                {
                    // The doorbell is read when the button is tapped, not when the lambda is made,
                    // so the guide matches the doorbell of that moment. A null doorbell makes the
                    // tap do nothing.
                    val doorbell = doorbellState.value
                    if (doorbell != null) {
                        launchInstallHelp(context, doorbell.doorbellType, GuideType.DetectionZonesGuide)
                    }
                }
            },
            remember(controller) { BannerPopBackStack(controller) }
        )
    }
}
