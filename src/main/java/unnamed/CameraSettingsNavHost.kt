/*
 * Builds the camera settings graph: a start list whose rows navigate by route string, and one
 * destination per route, all sharing the same view model. The view model's camera state is
 * collected once here and read by the destination lambdas, so screens that need the camera or its
 * settings draw nothing until the load has succeeded. Removing the camera is a loop through the
 * view model: the list's remove row starts it, removeDeviceState reports back, and an effect hands
 * over to onCameraRemoved. A row opens its screen only when its route string is the name some
 * addComposable below registers.
 */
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.cameras.settings.view.CameraSubClipLength
import com.bradalia.luna.cameras.settings.view.CameraSubImageBrightness
import com.bradalia.luna.cameras.settings.view.CameraSubMotionDetectionSensitivity
import com.bradalia.luna.cameras.settings.view.CameraSubMotionRetriggerTime
import com.bradalia.luna.cameras.settings.view.CameraSubSelectZones
import com.bradalia.luna.cameras.settings.view.CameraSubSpeakerVolume
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * The camera settings screen (CameraSettingsActivity): the list of the camera's settings, each
 * opening its CameraSub* screen (recording and streaming quality, night
 * vision, status LED, power saving, watermark, clip length, retrigger time, brightness, motion
 * sensitivity, speaker volume: these five show their row's title in their saved/failed banners;
 * name, restart, firmware, detection and privacy zones, Wi-Fi connection, notification modes),
 * and the remove action; a removed camera hands over to onCameraRemoved. statusBarColor is the
 * window's colour, which the host keeps and the restart screen's error banner takes.
 * sharedUseCasesViewModel is taken as the activity hands it; its routes need the resource ids
 * ConnectToCameraActivity reads from its intent, which this screen has none of.
 */
@Composable
fun CameraSettingsNavHost(
    viewModel: CameraSettingsViewModel,
    sharedUseCasesViewModel: SharedUseCasesViewModel,
    doorbellId: String,
    statusBarColor: Int,
    onNavigateUp: () -> Unit,
    onCameraRemoved: () -> Unit
) {
    // Remembered, so the same controller and back stack survive recomposition; back and every row
    // navigate through it.
    val navController = rememberNavController()
    // Read during composition so the remove row's click handler can pass it to doRemoveDevice.
    val context = LocalContext.current
    // The state is an OperationResult, so loading and failure have to be filtered out with a
    // Success check before the camera is read.
    val state by viewModel.cameraViewState.collectAsState()
    val removeState by viewModel.removeDeviceState.collectAsState()
    // Keyed on doorbellId, so it runs once per id and restarts (cancelling the earlier run) only
    // if a different id arrives.
    LaunchedEffect(doorbellId) { viewModel.getCameraAndSubscribeToChanges() }
    // Re-runs each time the flag changes, but hands over only on true; null and false do nothing.
    LaunchedEffect(removeState.isSavedSuccessfully) { if (removeState.isSavedSuccessfully == true) onCameraRemoved() }
    // Null while loading or after a failure. Destinations that need the camera draw nothing until
    // it turns non-null.
    val camera = (state as? OperationResult.Success)?.value?.camera
    // The product image of the restart and firmware screens comes from the camera's device resources.
    LaunchedEffect(camera?.serial) { camera?.serial?.let { viewModel.getDeviceResources(it) } }
    // Typed as () -> Unit so the Boolean that popBackStack returns is dropped, and one lambda
    // serves every screen's back callback.
    val back: () -> Unit = { navController.popBackStack() }
    // The list is the start destination, so back from any setting screen lands on it.
    EdgeToEdgeNavHost(navController = navController, startDestination = "CameraSettings") {
        addComposable("CameraSettings") {
            // Scrolls because the title and 19 rows can be taller than the screen.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // The title falls back to the generic settings label until the camera loads. The
                // header's action leaves the whole screen through onNavigateUp rather than popping
                // one entry.
                sectionHeader(title = camera?.getName() ?: stringResource(R.string.settings), actionText = null, onClick = onNavigateUp)
                // Pair order is row order; each route must equal a name registered below.
                listOf(
                    "RecordingQuality" to R.string.settings_video_recordingQuality,
                    "StreamingQuality" to R.string.substreaming_quality,
                    "NightVision" to R.string.settings_title_night_vision,
                    "StatusLed" to 2132018083, // the status LED screen's own title id
                    "PowerSavingMode" to R.string.power_saving_mode,
                    "Watermark" to R.string.watermark,
                    "ClipLength" to R.string.clip_length,
                    "RetriggerTime" to R.string.CAMERA_SETTINGS_CHANGE_RETRIGGER_SCREEN_TITLE,
                    "ImageBrightness" to R.string.image_brightness,
                    "MotionSensitivity" to R.string.doorbell_settings_motion_sensitivity_title,
                    "SpeakerVolume" to R.string.speaker_volume,
                    "EditName" to R.string.edit_device_name_title,
                    "Restart" to R.string.esl_feat_restartdevice,
                    "Firmware" to R.string.app_ota_updates_title,
                    "DetectionZones" to R.string.cameras_in_app_settings_select_motion_zones_button,
                    "PrivacyZones" to R.string.cameras_in_app_settings_select_privacy_zones_button,
                    "WifiConnection" to R.string.header_wifi_camera_connection,
                    "NotificationModes" to R.string.pelnetro_settings_customize_alerts_title
                ).forEach { (route, label) ->
                    Text(
                        text = stringResource(label),
                        modifier = Modifier.fillMaxWidth().clickable { navController.navigate(route) }.padding(16.dp)
                    )
                }
                // Disabled while a removal is in progress, so repeated taps do not send a second
                // request; success is handled by the effect above.
                Text(
                    text = stringResource(R.string.remove_device_tittle),
                    modifier = Modifier.fillMaxWidth().clickable(enabled = !removeState.isInProgress) { viewModel.doRemoveDevice(context) }
                        .padding(16.dp)
                )
            }
        }
        // These six take clearChangeSaved, so each screen can reset the saved flag its banner
        // reads.
        addComposable("RecordingQuality") { CameraSubRecordingQuality(viewModel, back, viewModel::clearChangeSaved) }
        addComposable("StreamingQuality") { CameraSubStreamingQuality(viewModel, back, viewModel::clearChangeSaved) }
        addComposable("NightVision") { CameraSubNightVision(viewModel, back, viewModel::clearChangeSaved) }
        addComposable("StatusLed") { CameraSubStatusLed(viewModel, back, viewModel::clearChangeSaved) }
        addComposable("PowerSavingMode") { CameraSubPowerSavingMode(viewModel, back, viewModel::clearChangeSaved) }
        addComposable("Watermark") { CameraSubWatermark(viewModel, back, viewModel::clearChangeSaved) }
        // The title id passed here is the same one the list row uses, so the banner names the row
        // that was tapped.
        addComposable("ClipLength") { CameraSubClipLength(viewModel, R.string.clip_length, back) }
        addComposable("RetriggerTime") { CameraSubMotionRetriggerTime(viewModel, R.string.CAMERA_SETTINGS_CHANGE_RETRIGGER_SCREEN_TITLE, back) }
        addComposable("ImageBrightness") { CameraSubImageBrightness(viewModel, R.string.image_brightness, back) }
        // Draws nothing until the camera has loaded.
        addComposable("MotionSensitivity") { camera?.let { CameraSubMotionDetectionSensitivity(viewModel, it, R.string.doorbell_settings_motion_sensitivity_title, back) } }
        addComposable("SpeakerVolume") { CameraSubSpeakerVolume(viewModel, R.string.speaker_volume, back) }
        addComposable("EditName") { CameraSubEditDeviceName(viewModel, 40, back) }
        // Passes the window colour through, since this is the only destination that uses it.
        addComposable("Restart") { CameraSubRestart(viewModel, statusBarColor, back) }
        addComposable("Firmware") {
            // Collected inside the destination, so the firmware flows are observed only while this
            // screen is showing.
            val firmwareState by viewModel.firmwareState.collectAsState()
            val productImageUrl by viewModel.productImageUrl.collectAsState()
            // Keyed on Unit, so it runs once each time the destination enters composition; every
            // visit checks again for an update.
            LaunchedEffect(Unit) { viewModel.getCameraFirmwareAvailable() }
            // Null when the load has not succeeded or when it has no settings; auto-updates then
            // show as on.
            val settings = (state as? OperationResult.Success)?.value?.settings
            camera?.let {
                // Back resets the firmware state before popping, so the next visit does not start
                // from the last check's result.
                CameraSubFirmwareUpdate(
                    onNavigateBack = { viewModel.resetFirmwareState(); back() },
                    camera = it,
                    productImageUrl = productImageUrl,
                    isUpdateAvailable = firmwareState.updateAvailable,
                    firmwareState = firmwareState,
                    autoOtaUpdatesEnabled = settings?.device?.autoUpdates ?: true,
                    onSetAutoOTAUpdates = viewModel::setAutoOtaUpdates,
                    onStartFirmwareUpdate = { viewModel.startOTAUpdate(it) }
                )
            }
        }
        // Both zone screens need the loaded settings and are blank until they arrive.
        addComposable("DetectionZones") {
            (state as? OperationResult.Success)?.value?.settings?.let {
                // back is passed for both callbacks, so each of them pops exactly one entry.
                CameraSubSelectZones(viewModel, it.detectionZones, back, back, viewModel::setDetectionZones, AlertCategory.Detection)
            }
        }
        addComposable("PrivacyZones") {
            (state as? OperationResult.Success)?.value?.settings?.let {
                // Same as detection zones, with the privacy list, its setter and the privacy
                // category.
                CameraSubSelectZones(viewModel, it.privacyZones, back, back, viewModel::setPrivacyZones, AlertCategory.Privacy)
            }
        }
        // Draws nothing until the camera has loaded.
        addComposable("WifiConnection") { camera?.let { CameraSubWifiConnection(back, it) } }
        // Follows the same pattern as the six plain setting screens above.
        addComposable("NotificationModes") { CameraNotificationModesScreen(viewModel, back, viewModel::clearChangeSaved) }
    }
}
