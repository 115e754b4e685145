package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Title and subtitle are fixed strings and the button is always enabled; deviceName was the
 * other version's action name, which the tree's single-button screen has no place for.
 */
@Composable
fun DeviceRegistrationCompletedScreen(deviceName: String, onDone: () -> Unit) {
    val title = stringResource(R.string.homes_camera_done_screen_title)
    val subtitle = stringResource(R.string.homes_camera_done_screen_subtitle)
    val actionLabel = stringResource(R.string.alarm_alert_ios_ok)
    SingleButtonInformationScreen(
        title = title,
        infoMessage = subtitle,
        primaryButtonText = actionLabel,
        onPrimaryClick = onDone,
    )
}
