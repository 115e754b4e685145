package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun NoNetworkErrorScreen(onRetry: () -> Unit, onClose: () -> Unit, onBack: () -> Unit = {}) {
  // Always enabled, so system back goes to onBack, and the default no-op swallows it.
  BackHandler(true, onBack)
  ErrorScreen(
      heading = stringResource(id = R.string.vs_no_network_title),
      supportingText = stringResource(id = R.string.vs_no_network_description),
      hasBackButton = true,
      hasCloseButton = false,
      hasHelpButton = false,
      isLoading = false,
      primaryActionMessage = stringResource(id = R.string.vs_action_retry),
      onPrimaryButtonClick = onRetry,
      onClose = onClose,
  )
}
