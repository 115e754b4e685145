package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun MatterErrorScreen(
    message: String,
    showRetry: Boolean = false,
    onRetry: () -> Unit,
    onQuit: () -> Unit,
    onDismiss: () -> Unit = onQuit,
    onBack: () -> Unit = onQuit,
    isDeviceSetup: Boolean = false,
    skipAction: () -> Unit = {}
) {
    // Always enabled, so system back never leaves this screen on its own; it runs onBack, which
    // defaults to onQuit.
    BackHandler(true) {
        onBack()
    }
    // During device setup the screen also offers Skip beside Quit.
    ErrorScreen(
        title = stringResource(id = R.string.pairing_error_title),
        message = message,
        showCloseAction = false,
        showBackNav = false,
        showPrimary = showRetry,
        showSecondary = true,
        showTertiary = isDeviceSetup,
        primaryText = stringResource(id = R.string.pairing_recovery_retry),
        secondaryText = stringResource(id = R.string.ok),
        tertiaryText = stringResource(id = R.string.generic_skip),
        onPrimary = onRetry,
        onSecondary = onQuit,
        onTertiary = skipAction,
        onClose = onDismiss
    )
}
