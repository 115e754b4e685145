/*
 * Shows a single-button information screen whose title, message and button label come from string
 * resources; pressing the button calls onClick.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun DeviceReadyToUseScreen(
  onClick: () -> Unit,
  testTag: String = "",
) {
  SingleButtonInformationScreen(
    title = stringResource(2132018738),
    infoMessage = stringResource(2132018737),
    primaryButtonText = stringResource(2132017527),
    onPrimaryClick = onClick,
  )
}
