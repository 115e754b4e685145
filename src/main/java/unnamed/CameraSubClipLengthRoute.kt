/*
 * Renders CameraSubClipLength as a navigation destination, sharing the given
 * CameraSettingsViewModel and passing the stored index through unchanged. Its only navigation is
 * backward: the top bar's left action pops the back stack.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.view.CameraSubClipLength
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel

internal class CameraSubClipLengthRoute(
    private val model: CameraSettingsViewModel,
    private val index: Int,
    private val controller: NavHostController
) {
    @Composable fun AnimatedVisibilityScope.Content(
        backStackEntry: NavBackStackEntry
    ) {
        // popBackStack returns a Boolean, which this lambda drops so it fits the () -> Unit
        // callback slot.
        val finish: () -> Unit = { controller.popBackStack() }

        // The constructor's index goes in as bannerText. No other screen state is derived here.
        CameraSubClipLength(
            viewModel = model,
            bannerText = index,
            onTopAppBarClickLeft = finish,
        )
    }
}
