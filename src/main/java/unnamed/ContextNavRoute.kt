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
     * Both guide buttons only show a toast; moving on pops this entry off the back stack.
     */
    @Composable fun AnimatedVisibilityScope.Content(backStackEntry: NavBackStackEntry) =
        CameraSubInstallationGuide(
            firstButtonClick = { firstButtonClick(context) },
            secondButtonClick = { secondButtonClick(context) },
            nextScreen = { controller.popBackStack() }
        )

    private companion object {
        fun firstButtonClick(context: Context) {
            context.showToast()
        }

        fun secondButtonClick(context: Context) {
            context.showToast()
        }
    }
}
