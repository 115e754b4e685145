/*
 * Holds one shared composable lambda that draws an AppTopBar titled with the firmware update
 * success string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object FirmwareUpdateSuccessSingletons {
    val lambda1: @Composable () -> Unit = {
        AppTopBar(
            title = stringResource(R.string.firmware_update_success_title)
        )
    }
}
