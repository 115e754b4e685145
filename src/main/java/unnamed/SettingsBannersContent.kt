/*
 * Draws the power-saving mode settings screen. Its top bar back button pops the back stack, and
 * dismissing its banner runs an action over the two flag states.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

internal class SettingsBannersContent(
    private val model: CameraSettingsViewModel,
    private val controller: NavHostController,
    private val flagState: MutableState<Boolean>,
    private val flagState1: MutableState<Boolean>,
) {
    @Composable
    fun renderBanners(scope: AnimatedVisibilityScope, backStackEntry: NavBackStackEntry) {
        CameraSubPowerSavingMode(
            model,
            onTopAppBarClickLeft = remember(controller) { SettingsPopBackStack(controller) },
            onDismissBanner = remember { DismissBannersAction(flagState, flagState1) }
        )
    }
}
