/*
 * Holds one shared composable lambda that draws the app top bar titled with the mount doorbell
 * heading.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

internal object MountYourDeviceButtonSingletons {
    val buttonTextLambda: @Composable () -> Unit = {
        AppTopBar(title = stringResource(id = R.string.mount_doorbell_heading))
    }
}
