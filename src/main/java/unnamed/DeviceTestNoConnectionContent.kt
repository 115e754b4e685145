package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

@Composable
fun DeviceTestNoConnectionScreen(
  isRetrying: Boolean = false,
  showProgress: Boolean,
  onRetest: () -> Unit,
  onGetHelp: () -> Unit,
  onDismiss: () -> Unit
) {
  // Device test failure dialog
  val testFailureDialog = remember { mutableStateOf(false) }
  // The dialog shows only while the flag is true. Its first callback clears the flag to hide it,
  // and onDismiss is passed through unchanged.
  testFailureDialog.run {
    if (value) {
      DeviceTestDialog(
        { value = false },
        onDismiss
      )
    }
  }

  // Display device test modal progress spinner
  if (showProgress) {
    PelneTroProgressSpinnerModal()
  }

  // The login button opens the device test dialog instead of logging in. The body switches to the
  // retry-failure text when isRetrying is true.
  errorScreen(
    text = stringResource(R.string.august_no_connection),
    body = if (isRetrying) stringResource(R.string.device_test_retry_failure) else stringResource(R.string.august_no_connection_msg2),
    bodyTextAlign = TextAlign.Left,
    showLogo = true,
    showBackButton = false,
    showLoginButton = true,
    loginText = stringResource(R.string.device_test_button),
    loginButtonClicked = { testFailureDialog.value = true },
    primaryButtonText = stringResource(R.string.btn_retry),
    primaryButtonClicked = onRetest,
    secondaryButtonClicked = onGetHelp
  )
}
