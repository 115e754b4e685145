package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

/**
 * Entry content of the camera settings nav host.
 *
 * @property model Camera settings view model.
 * @property controller Navigation controller.
 * @property flagState Banner flag state reset when banners are dismissed.
 * @property otherFlagState Secondary banner flag state reset when banners are dismissed.
 */
class CameraSettingsEntryContent(
    private val model: CameraSettingsViewModel,
    private val controller: NavHostController,
    private val flagState: MutableState<Boolean>,
    private val otherFlagState: MutableState<Boolean>
) {
    /**
     * Back navigation pops the controller's back stack. Whatever change the screen reports through
     * onDismissBanner, both banner flag states are reset, so neither banner flag survives it.
     */
    @Composable
    fun renderContent(
        scope: AnimatedVisibilityScope,
        entry: NavBackStackEntry
    ) = CameraSubStreamingQuality(
        viewModel = model,
        onTopAppBarClickLeft = { controller.popBackStack() },
        onDismissBanner = {
            dismissBanners(flagState, otherFlagState)
        }
    )
}
