package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/** Tells that the chosen entry code is already used on the lock; OK or dismissing calls [onDismiss]. */
@Composable
fun EntryCodeTakenDialog(onDismiss: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(R.string.manage_pin_code_already_used_title),
        text = stringResource(R.string.manage_pin_code_already_used_content),
        rightButtonText = stringResource(R.string.ok),
        onRightClick = onDismiss,
        onDismissRequest = onDismiss,
    )
}
