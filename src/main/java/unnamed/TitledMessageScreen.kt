package unnamed

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

/**
 * Shows a title and message with two buttons. The primary button drives the right-hand action, the
 * secondary the left-hand one, and either label may be null.
 */
@Composable
internal fun TitledMessageScreen(
  title: String,
  message: String,
  primaryButtonText: String? = stringResource(R.string.secondary_container),
  secondaryButtonText: String? = stringResource(R.string.secondary_container),
  onPrimaryButton: () -> Unit,
  onSecondaryButton: () -> Unit,
  onNavigateBack: () -> Unit,
) {
  // Lock the screen to portrait when hosted in an activity
  val activity = LocalContext.current as? Activity
  // This runs on every recomposition. A context that is not itself an Activity, such as a wrapper,
  // leaves the orientation unchanged.
  activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

  // Only the first information block is used, for the title and the message
  DoubleButtonInformationScreen(
    title = title,
    infoMessage = message,
    isSecondaryButtonVisible = true,
    secondaryButtonText = secondaryButtonText.orEmpty(),
    primaryButtonText = primaryButtonText.orEmpty(),
    onDismissClick = onNavigateBack,
    onPrimaryClick = onPrimaryButton,
    onSecondaryClick = onSecondaryButton,
  )
}
