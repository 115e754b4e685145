package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R

/**
 * A dialog opened by isOpen, on the kit's alert dialog. A button runs its action, closes the
 * dialog and then calls onDismissAnimatedEndAction (the dialog has no closing animation to wait
 * for). Written from its caller (WACreateCustomLocationScreen).
 */
@Composable
fun AppDialog(
    title: String,
    description: String,
    confirmButtonTitle: String,
    withCancelButton: Boolean,
    onDismiss: () -> Unit,
    onConfirmButtonClick: () -> Unit,
    onDismissAnimatedEndAction: () -> Unit,
    isOpen: Boolean,
) {
    var shown by remember(isOpen) { mutableStateOf(isOpen) }
    if (!shown) return
    PelneTroAlertDialog(
        title = title,
        text = description,
        leftButtonText = if (withCancelButton) stringResource(R.string.all_cancel) else null,
        rightButtonText = confirmButtonTitle,
        onLeftClick = {
            onDismiss()
            shown = false
            onDismissAnimatedEndAction()
        },
        onRightClick = {
            onConfirmButtonClick()
            shown = false
            onDismissAnimatedEndAction()
        },
        onDismissRequest = {
            onDismiss()
            shown = false
            onDismissAnimatedEndAction()
        },
    )
}
