package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun DeviceAlreadyRegisteredScreen(
    onQuit: () -> Unit = {},
    onBackPress: () -> Unit = {},
    deviceImageUrl: String? = null,
    lockFound: () -> Unit = {},
) {
    // The scaffold takes its arguments by position: secondaryAction is the top bar's back icon,
    // primaryAction its close icon, footnote the image URL (shown when isCompact), headerText the
    // label of the button that runs tertiaryAction.
    DynamicButtonInformationScreen(
        title = stringResource(id = R.string.room_scan_completed_title),
        infoMessage = stringResource(id = R.string.room_scan_already_registered),
        showCloseIcon = true,
        showBackIcon = true,
        secondaryAction = onBackPress,
        primaryAction = onQuit,
        footnote = deviceImageUrl,
        isCompact = deviceImageUrl != null,
        headerText = stringResource(id = R.string.room_scan_add_another),
        tertiaryAction = lockFound,
    )
}
