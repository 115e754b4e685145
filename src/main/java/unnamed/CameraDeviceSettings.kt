/*
 * Renders a camera's device settings as a Compose column: a section header, a switch that turns
 * the camera on or off, and four clickable rows that animate in only while the camera is enabled.
 * The public entry point binds the switch to the view model's setEnableCamera. It passes the four
 * click callbacks unchanged to the private Content, which reads all displayed state from the given
 * EagleSettings.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.settings.EagleSettings

/**
 * Content takes its arguments by position and all four click callbacks share the type () -> Unit,
 * so reordering Content's parameters would silently wire rows to the wrong callbacks.
 */
@Composable
fun CameraDeviceSettings(
    modifier: Modifier,
    currentSettings: EagleSettings,
    viewModel: CameraSettingsViewModel,
    onImageBrightnessClicked: () -> Unit,
    onStatusLedClicked: () -> Unit,
    onPowerSavingModeClicked: () -> Unit,
    onSpeakerVolumeClicked: () -> Unit,
) = Content(
    modifier,
    currentSettings,
    viewModel::setEnableCamera,
    onStatusLedClicked,
    onPowerSavingModeClicked,
    onImageBrightnessClicked,
    onSpeakerVolumeClicked
)

@Composable
private fun Content(
    modifier: Modifier,
    currentSettings: EagleSettings,
    onEnableCameraChanged: (Boolean) -> Unit,
    onStatusLedClicked: () -> Unit,
    onPowerSavingModeClicked: () -> Unit,
    onImageBrightnessClicked: () -> Unit,
    onSpeakerVolumeClicked: () -> Unit,
) {
    Column(modifier) {
        sectionHeader(LocalContext.current.getString(2132018974))
        // The switch only shows the enabled value from currentSettings, so its position changes
        // only after the caller supplies settings with the new value.
        currentSettings.device.enabled?.let { enabled ->
            pelneTroSwitchItem(
                title = stringResource(2132018078),
                checked = enabled,
                onCheckedChange = onEnableCameraChanged,
            )
        }
        // Nothing more is shown while the camera's enabled state is unknown
        AnimatedVisibility(currentSettings.device.enabled ?: return) {
            // Wrapping the rows in one Column makes them appear and disappear together as a single
            // animated block.
            Column {
                pelneTroListItemWithIcon(
                    title = stringResource(2132020942),
                    subtitle = stringResource(2132018121),
                    onClick = onPowerSavingModeClicked,
                )
                pelneTroListItemWithIcon(
                    title = stringResource(2132021673),
                    subtitle = stringResource(2132018137),
                    onClick = onSpeakerVolumeClicked,
                )
                pelneTroListItemWithIcon(
                    title = stringResource(2132018079),
                    subtitle = stringResource(2132018080),
                    onClick = onImageBrightnessClicked,
                )
                pelneTroListItemWithIcon(
                    title = stringResource(2132018083),
                    subtitle = stringResource(2132018085),
                    onClick = onStatusLedClicked,
                )
            }
        }
    }
}
