/*
 * Shows CameraSubInstallationGuide as a navigation destination. Both guide buttons show a toast
 * through the held Context, and the top bar's right action pops the back stack. The screen holds
 * no state of its own.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ContextNavRoute(
    private val context: Context,
    private val controller: NavHostController,
) {
    /**
     * The function body is a single expression, so Content returns whatever
     * CameraSubInstallationGuide returns.
     */
    @Composable fun AnimatedVisibilityScope.Content(backStackEntry: NavBackStackEntry) =
        CameraSubInstallationGuide(
            onInstallationGuideViewInstructionsClicked = { firstButtonClick(context) },
            onInstallationGuideDeviceInstalledClicked = { secondButtonClick(context) },
            onTopAppBarClickRight = { controller.popBackStack() }
        )

    /**
     * The click handlers receive the Context as an argument instead of capturing instance state.
     */
    private companion object {
        // Identical to secondButtonClick; both just call showToast.
        fun firstButtonClick(context: Context) {
            showToast(context)
        }

        fun secondButtonClick(context: Context) {
            showToast(context)
        }
    }
}
