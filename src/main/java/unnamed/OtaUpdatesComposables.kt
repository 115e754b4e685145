package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Composables for the device OTA updates screen. */
internal object OtaUpdatesComposables {

  /**
   * Shows only the top bar with the device OTA title.
   */
  val otaContent: @Composable () -> Unit = {
    AppTopBar(stringResource(R.string.smartspace_device_ota_title))
  }
}
