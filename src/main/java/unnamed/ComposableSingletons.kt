package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Composable lambdas of the unregister-face finished screen. */
object UnregisterFaceFinishedScreenComposables {
  /** Top bar showing the screen's title. */
  var topBar: @Composable () -> Unit = {
    AppTopBar(stringResource(R.string.hub_pairing_success_title))
  }
}
