/*
 * Renders a themed error screen whose close, primary and tertiary actions each call the matching
 * callback, and routes system back presses to onBack.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun NoKeypadsScannedScreen(
  onRetrySetupClicked: () -> Unit,
  onGetHelpClicked: () -> Unit,
  onCloseIconClicked: () -> Unit,
  onBack: () -> Unit,
) {
  MainTheme {
    ErrorScreen(
      title = stringResource(R.string.no_keypads_scanned_title),
      message = stringResource(R.string.no_keypads_scanned_body),
      showCloseAction = true,
      showBackNav = false,
      primaryText = stringResource(R.string.re_try_setup),
      tertiaryText = stringResource(R.string.get_help),
      onClose = onCloseIconClicked,
      onPrimary = onRetrySetupClicked,
      onTertiary = onGetHelpClicked,
    )

    // While this screen is composed, a system back press calls onBack instead of the default back
    // handling.
    BackHandler { onBack() }
  }
}
