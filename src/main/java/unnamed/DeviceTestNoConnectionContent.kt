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
      InfoDialog(
        { value = false },
        onDismiss
      )
    }
  }

  // Display device test modal progress spinner
  if (showProgress) {
    PelneTroProgressSpinnerModal()
  }

  // The device test (tertiary) button opens the device test dialog. The body switches to the
  // retry-failure text when isRetrying is true.
  ErrorScreen(
    title = stringResource(R.string.august_no_connection),
    message = if (isRetrying) stringResource(R.string.device_test_retry_failure) else stringResource(R.string.august_no_connection_msg2),
    textAlign = TextAlign.Left,
    showCloseAction = false,
    showBackNav = false,
    showTertiary = true,
    tertiaryText = stringResource(R.string.device_test_button),
    onTertiary = { testFailureDialog.value = true },
    primaryText = stringResource(R.string.btn_retry),
    onPrimary = onRetest,
    secondaryText = stringResource(R.string.get_help),
    onSecondary = onGetHelp
  )
}
