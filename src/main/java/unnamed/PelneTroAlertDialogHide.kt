package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Asks whether to leave a screen and drop what was typed in it (the invite's name step when its
 * close is pressed): Leave runs onConfirm, Cancel or dismissing hides the dialog (onDismiss).
 */
@Composable
fun PelneTroAlertDialogHide(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(R.string.are_you_sure),
        text = stringResource(R.string.exit_with_unsaved_changes_alert_message),
        leftButtonText = stringResource(R.string.cancel),
        rightButtonText = stringResource(R.string.leave),
        onLeftClick = onDismiss,
        onRightClick = onConfirm,
        onDismissRequest = onDismiss,
    )
}
