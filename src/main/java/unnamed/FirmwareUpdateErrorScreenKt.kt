/*
 * Shows a firmware update failure screen whose try-again button calls onRetry and whose dismiss
 * button calls onFinish.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

@Composable
fun FirmwareUpdateErrorScreen(
    message: String,
    onRetry: () -> Unit,
    onFinish: () -> Unit
) {
    // The back handler is registered disabled, so system back is not routed to onFinish.
    BackHandler(enabled = false, onFinish)
    ErrorDialog.errorScreen(
        title = stringResource(R.string.firmware_update_failed_title),
        message = message,
        showBackButton = false,
        showCloseButton = false,
        primaryCtaText = stringResource(R.string.common_try_again),
        secondaryCtaText = stringResource(R.string.generic_dismiss),
        onPrimaryCtaClicked = onRetry,
        onSecondaryCtaClicked = onFinish
    )
}
