package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties

/**
 * A message dialog on the kit's alert dialog: title, content and the primary button (the only one its
 * callers show); back and outside taps close it only when allowed, calling onDismiss.
 */
@Composable
fun MessageDialog(
    title: String,
    content: String,
    showPrimaryButton: Boolean,
    showSecondaryButton: Boolean,
    dismissOnBackPress: Boolean,
    dismissOnClickOutside: Boolean,
    primaryButtonLabel: String,
    onPrimaryButtonClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    PelneTroAlertDialog(
        title = title,
        text = content,
        rightButtonText = if (showPrimaryButton) primaryButtonLabel else "",
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
        ),
        onRightClick = onPrimaryButtonClick,
        onDismissRequest = onDismiss,
    )
}
