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
    // Retry (only with showRetry), OK (quit, always) and, during device setup, Skip. The tree's
    // ErrorScreen docks one button as its primary, two as primary + tertiary, three as primary +
    // secondary + tertiary, so each button takes the slot its count gives it.
    ErrorScreen(
        title = stringResource(id = R.string.pairing_error_title),
        message = message,
        showCloseAction = false,
        showBackNav = false,
        showSecondary = showRetry || isDeviceSetup,
        showTertiary = showRetry && isDeviceSetup,
        primaryText = stringResource(id = if (showRetry) R.string.pairing_recovery_retry else R.string.ok),
        secondaryText = stringResource(id = R.string.ok),
        tertiaryText = stringResource(id = if (showRetry && !isDeviceSetup) R.string.ok else R.string.generic_skip),
        onPrimary = if (showRetry) onRetry else onQuit,
        onSecondary = onQuit,
        onTertiary = if (showRetry && !isDeviceSetup) onQuit else skipAction,
        onClose = onDismiss
    )
}
