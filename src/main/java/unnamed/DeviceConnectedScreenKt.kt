/*
 * Renders the connected-device confirmation as a single-button information screen, showing the
 * product image with localized title, description and continue label; pressing the button calls
 * onContinue.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun DeviceConnectedContent(
    productImageUrl: String,
    onContinue: () -> Unit,
) {
    SingleButtonInformationScreen(
        title = stringResource(R.string.device_connected_title),
        infoMessage = stringResource(R.string.device_connected_desc),
        primaryButtonText = stringResource(R.string.device_connected_continue_button),
        onPrimaryClick = onContinue,
        imageUrl = productImageUrl,
    )

    BackHandler(enabled = false) {
    }
}
