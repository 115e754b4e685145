/*
 * Shows the Wi-Fi door lock installation guide screen inside the app theme. The screen is a
 * Scaffold with a top bar titled from a string resource and a close (X mark) icon that calls
 * onTopAppBarClickRight.
 */
package unnamed

import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
internal fun CameraSubInstallationGuide(
    onInstallationGuideViewInstructionsClicked: () -> Unit,
    onInstallationGuideDeviceInstalledClicked: () -> Unit,
    onTopAppBarClickRight: () -> Unit,
) {
    MainTheme {
        Surface {
            // The content slot is empty, so the top bar is all that is drawn. The nav click lambda
            // is remembered with onTopAppBarClickRight as its key, so the same instance survives
            // recomposition until that callback changes.
            Scaffold(
                content = {},
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.doorlock_wifi_setup_installation_guide_title),
                        navIconRes = AppIcon.XMARK.resId,
                        onNavClick = remember(onTopAppBarClickRight) { { onTopAppBarClickRight() } }
                    )
                }
            ) // end of Scaffold parameters
        } // end Surface
    } // end MainTheme
}
