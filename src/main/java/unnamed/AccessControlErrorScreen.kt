/*
 * Shows a full-screen access-control error with retry and close actions, sending system back to
 * onBack, which does nothing by default.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun AccessControlErrorScreen(
    message: String,
    onRetry: () -> Unit,
    onClose: () -> Unit,
    onBack: () -> Unit = { /** Swallow the back press*/ },
) {
    // The handler is always enabled, so back never leaves this screen unless the caller's onBack
    // does so.
    BackHandler(enabled = true, onBack)
    ErrorScreen(
            title = stringResource(R.string.moduleaccesscontrol_screen_error_steady_title),
            message = message,
            showCloseAction = false,
            showBackNav = false,
            tertiaryText = stringResource(id = R.string.retry),
            primaryText = stringResource(id = R.string.base_screen_error_close),
            onPrimary = onClose,
            onTertiary = onRetry)
}
