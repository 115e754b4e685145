/*
 * Holds composable content that shows the app top bar, titled with the OTA update-complete string.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object OtaUpdateSuccessComposables {
    val titleContent: @Composable () -> Unit = {
        AppTopBar(stringResource(R.string.ota_updater_success_ota_update_compl))
    }
}
