/*
 * Shows a full-screen error for the locking schedule flow and maps each LockingScheduleError to a
 * message string. Both system back and the close action call onFinish, and retry is the only
 * primary action.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun LockingScheduleErrorScreen(
    message: String,
    onRetry: () -> Unit,
    onFinish: () -> Unit,
) {
    // System back finishes the flow instead of using the default back handling, so it behaves like
    // the close action.
    BackHandler(
        onBack = { onFinish() }
    )

    ErrorScreen(
        title = stringResource(R.string.error_oops),
        message = message,
        showCloseAction = true,
        showBackNav = false,
        showSecondary = false,
        primaryText = stringResource(R.string.error_retry),
        onPrimary = onRetry,
        onClose = onFinish,
    )
}

@Composable
fun LockingScheduleError.formatMessage() = when (this) {
    // UNKNOWN_ERROR and UNABLE_TO_LOAD_AUTOMATION share one message, as do the create and update
    // failures.
    LockingScheduleError.UNKNOWN_ERROR -> stringResource(R.string.error_unable_to_load_activities)
    LockingScheduleError.UNABLE_TO_LOAD_AUTOMATION -> stringResource(R.string.error_unable_to_load_activities)
    LockingScheduleError.UNABLE_TO_CREATE_AUTOMATION -> stringResource(R.string.error_unable_to_save_automation)
    LockingScheduleError.UNABLE_TO_UPDATE_AUTOMATION -> stringResource(R.string.error_unable_to_save_automation)
    LockingScheduleError.UNABLE_TO_REMOVE_AUTOMATION -> stringResource(R.string.error_unable_to_remove_activity)
}
