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
    // A retry button is always shown, labelled as re-trying setup.
    errorScreen(
      titleText = stringResource(R.string.no_keypads_scanned_title),
      bodyText = stringResource(R.string.no_keypads_scanned_body),
      hasRetryButton = true,
      isTextWrappedOnButton = false,
      retryButtonText = stringResource(R.string.re_try_setup),
      getHelpButtonText = stringResource(R.string.get_help),
      onCloseIconClicked = onCloseIconClicked,
      onRetryClicked = onRetrySetupClicked,
      onGetHelpClicked = onGetHelpClicked,
    )

    // Intercepts system back so onBack runs instead of the default back navigation.
    BackHandler { onBack() }
  }
}
