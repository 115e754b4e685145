/*
 * Holds a composable that shows the app top bar with the OTA-failure subtitle.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object FailureOtaComposables {
  val failureMessage = @Composable {
    AppTopBar(
      stringResource(R.string.tripod_ota_failed_subtitle),
    )
  }
}
