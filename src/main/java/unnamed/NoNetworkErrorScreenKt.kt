/*
 * Shows the shared ErrorScreen with the no-network title and description and a single retry
 * action, with the secondary and close actions hidden; system back presses and the back navigation
 * both call onBack.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun NoNetworkErrorScreen(onRetry: () -> Unit, onClose: () -> Unit, onBack: () -> Unit = {}) {
  BackHandler(true, onBack)
  ErrorScreen(
      title = stringResource(id = R.string.vs_no_network_title),
      message = stringResource(id = R.string.vs_no_network_description),
      showBackNav = true,
      showCloseAction = false,
      showSecondary = false,
      primaryText = stringResource(id = R.string.vs_action_retry),
      onPrimary = onRetry,
      onClose = onClose,
      onBack = onBack,
  )
}
