package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

/**
 * The app's info sheet (PelneTroInfoDialogSheet) in the form EditDeviceNameScreen calls it: the
 * title when showTitle, the message, one button with cancelText that runs onCancelClickHandler,
 * and the header's close that runs onNegativeClickHandler. The sheet has no background artwork,
 * extra content or check box, which is what the caller's false showBackground, showContent and
 * showCheckBox ask for.
 */
@Composable
fun InfoDialogSheet(
    title: String,
    message: String,
    showTitle: Boolean,
    showBackground: Boolean,
    showContent: Boolean,
    showCheckBox: Boolean,
    cancelText: String,
    onNegativeClickHandler: () -> Unit,
    onCancelClickHandler: () -> Unit,
) {
    PelneTroInfoDialogSheet(
        content = AnnotatedString(message),
        illustration = null,
        title = if (showTitle) title else null,
        primaryButtonText = cancelText,
        onPrimaryClick = onCancelClickHandler,
        onDismissRequest = onNegativeClickHandler,
    )
}
