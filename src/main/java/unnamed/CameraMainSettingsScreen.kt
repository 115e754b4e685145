package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

/**
 * The main camera settings screen of the scaffold's graph (CameraSettingsMainContent): builds the
 * CameraSettingsScaffold with its callbacks in the scaffold's order (one plain callback, the firmware
 * action, the 21 plain row actions, the two security-area actions) and draws it. The top bar's back is
 * onDismiss; the scaffold's first callback is the banners' dismiss.
 */
@Composable
fun CameraMainSettingsScreen(
    model: CameraSettingsViewModel,
    sharedUseCasesViewModel: SharedUseCasesViewModel,
    deviceId: String,
    onDismissAction: () -> Unit,
    onDismiss: () -> Unit,
    onFirmwareAction: (Boolean) -> Unit,
    onImageBrightnessAction: () -> Unit,
    onStatusLedAction: () -> Unit,
    onPowerSavingAction: () -> Unit,
    onSpeakerVolumeAction: () -> Unit,
    onDeviceLocationAction: () -> Unit,
    onWifiConnectionAction: () -> Unit,
    onRestartDeviceAction: () -> Unit,
    onRemoveDeviceAction: () -> Unit,
    onInstallationGuideAction: () -> Unit,
    onTroubleShootAction: () -> Unit,
    onClipLengthAction: () -> Unit,
    onStreamingQualityAction: () -> Unit,
    onNightVisionAction: () -> Unit,
    onRecordingQualityAction: () -> Unit,
    onWatermarkAction: () -> Unit,
    onMotionSensitivityAction: () -> Unit,
    onMotionReTriggerAction: () -> Unit,
    onNotificationModesAction: () -> Unit,
    onDeviceNameEditAction: () -> Unit,
    onDetectionZoneAction: () -> Unit,
    onPrivacyZoneAction: () -> Unit,
    onSecurityAreaSelectionAction: (Boolean) -> Unit,
    onConnectedSecurityAreasAction: (Boolean) -> Unit,
) {
    CameraSettingsScaffold(
        onDismiss, model, sharedUseCasesViewModel, deviceId,
        onDismissAction, onFirmwareAction,
        onImageBrightnessAction, onStatusLedAction, onPowerSavingAction, onSpeakerVolumeAction,
        onDeviceLocationAction, onWifiConnectionAction, onRestartDeviceAction, onRemoveDeviceAction,
        onInstallationGuideAction, onTroubleShootAction, onClipLengthAction, onStreamingQualityAction,
        onNightVisionAction, onRecordingQualityAction, onWatermarkAction, onMotionSensitivityAction,
        onMotionReTriggerAction, onNotificationModesAction, onDeviceNameEditAction, onDetectionZoneAction,
        onPrivacyZoneAction, onSecurityAreaSelectionAction, onConnectedSecurityAreasAction
    ).Content()
}

/**
 * The loaded settings list of CameraSettingsScaffoldContent: the camera's name, then one row per
 * setting, each calling its action (titles as the build's CameraSettingsNavHost shows them). A row
 * tap first dismisses the saved/failed banners (onDismissBanners). The firmware and security-area
 * actions take the feature flag the graph's routes carry; this list passes false (no flag source).
 */
@Composable
fun SettingsContent(
    configuration: CameraSettingsViewModel.CameraViewState,
    model: CameraSettingsViewModel,
    sharedModel: SharedUseCasesViewModel,
    label: String,
    onDismissBanners: () -> Unit,
    onFirmware: (Boolean) -> Unit,
    onImageBrightness: () -> Unit,
    onStatusLed: () -> Unit,
    onPowerSaving: () -> Unit,
    onSpeakerVolume: () -> Unit,
    onDeviceLocation: () -> Unit,
    onWifiConnection: () -> Unit,
    onRestartDevice: () -> Unit,
    onRemoveDevice: () -> Unit,
    onInstallationGuide: () -> Unit,
    onTroubleshoot: () -> Unit,
    onClipLength: () -> Unit,
    onStreamingQuality: () -> Unit,
    onNightVision: () -> Unit,
    onRecordingQuality: () -> Unit,
    onWatermark: () -> Unit,
    onMotionSensitivity: () -> Unit,
    onMotionRetrigger: () -> Unit,
    onNotificationModes: () -> Unit,
    onDeviceNameEdit: () -> Unit,
    onDetectionZone: () -> Unit,
    onPrivacyZone: () -> Unit,
    onSecurityAreaSelection: (Boolean) -> Unit,
    onConnectedSecurityAreas: (Boolean) -> Unit,
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        sectionHeader(title = configuration.camera.getName() ?: label)
        listOf(
            R.string.settings_video_recordingQuality to onRecordingQuality,
            R.string.substreaming_quality to onStreamingQuality,
            R.string.settings_title_night_vision to onNightVision,
            2132018083 to onStatusLed, // the status LED screen's own title id
            R.string.power_saving_mode to onPowerSaving,
            R.string.watermark to onWatermark,
            R.string.clip_length to onClipLength,
            R.string.CAMERA_SETTINGS_CHANGE_RETRIGGER_SCREEN_TITLE to onMotionRetrigger,
            R.string.image_brightness to onImageBrightness,
            R.string.doorbell_settings_motion_sensitivity_title to onMotionSensitivity,
            R.string.speaker_volume to onSpeakerVolume,
            R.string.edit_device_name_title to onDeviceNameEdit,
            R.string.universal_device_location to onDeviceLocation,
            R.string.esl_feat_restartdevice to onRestartDevice,
            R.string.app_ota_updates_title to { onFirmware(false) },
            R.string.cameras_in_app_settings_select_motion_zones_button to onDetectionZone,
            R.string.cameras_in_app_settings_select_privacy_zones_button to onPrivacyZone,
            R.string.connect_wizard_select_security_areas_title to { onSecurityAreaSelection(false) },
            R.string.edit_security_areas_title to { onConnectedSecurityAreas(false) },
            R.string.header_wifi_camera_connection to onWifiConnection,
            R.string.pelnetro_settings_customize_alerts_title to onNotificationModes,
            R.string.universal_installation_guide to onInstallationGuide,
            R.string.wifi_setup_label_troubleshooting_help to onTroubleshoot,
            R.string.remove_device_tittle to onRemoveDevice
        ).forEach { (title, action) ->
            Text(
                text = stringResource(title),
                modifier = Modifier.fillMaxWidth().clickable { onDismissBanners(); action() }.padding(16.dp)
            )
        }
    }
}

/** The scaffold's failed-load screen: the build's ErrorScreen with a generic error title and message. */
@Composable
fun callErrorScreen() {
    ErrorScreen(
        title = stringResource(R.string.UI_INTERFACE_ERROR_TITLE),
        message = stringResource(R.string.doorbell_generic_error),
        showCloseAction = false,
        showBackNav = false,
        showPrimary = false,
        showSecondary = false
    )
}

/**
 * The zone flows' "saved" step (detection and privacy zones): title and description, the confirm
 * button closing the flow (onClose), the other button and the back arrow going back one screen.
 */
@Composable
fun SubZoneSavedContent(
    onClose: () -> Unit,
    onBack: () -> Unit,
    title: String,
    description: String,
    action: String,
    confirm: String
) {
    TitledMessageScreen(
        title = title,
        message = description,
        primaryButtonText = confirm,
        secondaryButtonText = action,
        onPrimaryButton = onClose,
        onSecondaryButton = onBack,
        onNavigateBack = onBack
    )
}
