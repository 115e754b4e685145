package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun DeviceReadyToUseScreen(
  onClick: () -> Unit,
  testTag: String = "",
) {
  // The button is always shown, and tapping it only invokes onClick.
  InfoMessageScreen(
    title = stringResource(2132018738),
    description = stringResource(2132018737),
    buttonText = stringResource(2132017527),
    showButton = true,
    onButtonClick = onClick,
    testTag = testTag,
  )
}
