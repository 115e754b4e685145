/*
 * Renders the camera notification settings section: the public entry point turns view-model calls
 * into plain callbacks for a private, stateless layout. Each switch change first dismisses the
 * banner and then sends the new checked value to the view model. The layout only reads the
 * settings object it is given, so the switch positions follow whatever settings the caller passes
 * in on recomposition. The notification modes row is shown only while notifications are enabled.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings

@Composable
fun CameraNotificationsSettings(
    modifier: Modifier = Modifier,
    notificationSettings: EagleSettings.NotificationSettings,
    viewModel: CameraSettingsViewModel,
    onDismissBanner: () -> Unit,
    onNotificationModesClicked: () -> Unit
) = Content(
    notificationSettings,
    modifier,
    onEnableChanged = { checked ->
        onDismissBanner()
        viewModel.setEnableNotifications(checked)
    },
    onNotifyWhenOfflineChanged = { checked ->
        onDismissBanner()
        viewModel.setNotifyWhenCameraOffline(checked)
    },
    onDismiss = onNotificationModesClicked
)

@Composable
private fun Content(
    settings: EagleSettings.NotificationSettings,
    modifier: Modifier = Modifier,
    onEnableChanged: (Boolean) -> Unit,
    onNotifyWhenOfflineChanged: (Boolean) -> Unit,
    onDismiss: () -> Unit
) = Column(modifier = modifier) {
    sectionHeader(stringResource(R.string.camera_notification_settings))

    // Inside with(settings), enabled and notifyWhenOffline read the fields of the settings passed
    // in, not any local state.
    with(settings) {
        pelneTroSwitchItem(
            title = stringResource(R.string.camera_enable_notifications),
            checked = enabled,
            onCheckedChange = onEnableChanged
        )

        pelneTroSwitchItem(
            title = stringResource(R.string.camera_notify_when_offline),
            description = stringResource(R.string.camera_notify_when_offline_body),
            checked = notifyWhenOffline,
            onCheckedChange = onNotifyWhenOfflineChanged
        )

        // The row animates in and out with enabled, so switching notifications off hides the modes
        // entry; tapping it calls onDismiss, which is the caller's onNotificationModesClicked.
        AnimatedVisibility(enabled) {
            pelneTroListItemWithIcon(
                title = stringResource(R.string.notification_modes_title),
                subtitle = stringResource(R.string.notification_modes_body),
                onClick = onDismiss
            )
        }
    }
}
