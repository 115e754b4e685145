package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun DeviceAlreadyRegisteredScreen(
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    message: String? = null,
    onDismissClick: () -> Unit = {}
) {
    // Both the done and secondary buttons are always shown; message goes in as bodyString next to
    // the fixed already-registered body text.
    DynamicButtonInformationScreen(
        topText = stringResource(id = R.string.room_scan_completed_title),
        bodyText = stringResource(id = R.string.room_scan_already_registered),
        bodyString = message,
        showDoneButton = true,
        showSecondaryButton = true,
        primaryButtonText = stringResource(id = R.string.room_scan_add_another),
        onPrimaryClick = onPrimaryClick,
        onSecondaryClick = onSecondaryClick,
        onDismissClick = onDismissClick,
    )
}
