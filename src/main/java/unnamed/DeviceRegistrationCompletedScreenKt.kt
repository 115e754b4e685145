package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Title and subtitle are fixed strings; deviceName is passed only as actionName, and the button is
 * always enabled.
 */
@Composable
fun DeviceRegistrationCompletedScreen(deviceName: String, onDone: () -> Unit) {
    val title = stringResource(R.string.homes_camera_done_screen_title)
    val subtitle = stringResource(R.string.homes_camera_done_screen_subtitle)
    val actionLabel = stringResource(R.string.alarm_alert_ios_ok)
    SingleButtonInformationMessageScreen(
        title = title,
        subtitle = subtitle,
        actionLabel = actionLabel,
        actionEnabled = true,
        onAction = onDone,
        actionName = deviceName
    )
}
