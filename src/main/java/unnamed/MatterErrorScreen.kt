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
    onBack: () -> Unit = onQuit
) {
    // Always enabled, so system back never leaves this screen on its own; it runs onBack, which
    // defaults to onQuit.
    BackHandler(true) {
        onBack()
    }
    ErrorScreen(
        title = stringResource(id = R.string.pairing_error_title),
        subTitle = message,
        showErrorIcon = false,
        showRetry = showRetry,
        showQuit = true,
        positiveButtonLabel = stringResource(id = R.string.pairing_recovery_retry),
        negativeButtonLabel = stringResource(id = R.string.ok),
        onRetry = onRetry,
        onNegativeButtonClick = onQuit,
        onDismiss = onDismiss
    )
}
