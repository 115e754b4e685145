package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bradalia.luna.model.doorbell.Doorbell

/*
 * The camera settings scaffold's navigation helpers (its action classes call them). Each opens its
 * sub-screen by the route the program already names for it: the build's CameraSettingsNavHost's
 * routes, and for the zone intros and the security areas the routes the scaffold's own destinations
 * name ("SUB_DETECTION_ZONE_INTRO", "SUB_PRIVACY_ZONE_INTRO", "SELECT_SECURITY_AREAS/{flag}",
 * "CONNECTED_SECURITY_AREAS/{flag}"). Location and remove (the build's host has no route for them: it
 * removes from its list row) go to "SUB_SELECT_LOCATION" and "SUB_REMOVE_DEVICE", in the scaffold
 * graph's naming; no host builds that graph yet. The firmware route carries its flag as the
 * "SUB_FIRMWARE_UPDATE_ARG" that MainSettingsScreenContent reads.
 */

fun openFirmwareUpdate(controller: NavHostController, showLaunchDarklyToggle: Boolean) =
    controller.navigate("Firmware?SUB_FIRMWARE_UPDATE_ARG=$showLaunchDarklyToggle")

fun openClipLength(controller: NavHostController) = controller.navigate("ClipLength")

fun openImageBrightness(controller: NavHostController) = controller.navigate("ImageBrightness")

fun openStatusLed(controller: NavHostController) = controller.navigate("StatusLed")

fun openPowerSaveMode(controller: NavHostController) = controller.navigate("PowerSavingMode")

fun openSpeakerVolume(controller: NavHostController) = controller.navigate("SpeakerVolume")

fun openSelectLocation(controller: NavHostController) = controller.navigate("SUB_SELECT_LOCATION")

fun openWifiConnection(controller: NavHostController) = controller.navigate("WifiConnection")

fun openRestartDevice(controller: NavHostController) = controller.navigate("Restart")

fun openRemoveDevice(controller: NavHostController) = controller.navigate("SUB_REMOVE_DEVICE")

fun openStreamingQuality(controller: NavHostController) = controller.navigate("StreamingQuality")

fun openNightVision(controller: NavHostController) = controller.navigate("NightVision")

fun openRecordingQuality(controller: NavHostController) = controller.navigate("RecordingQuality")

fun openWatermark(controller: NavHostController) = controller.navigate("Watermark")

fun openMotionDetectionSensitivity(controller: NavHostController) = controller.navigate("MotionSensitivity")

fun openMotionRetriggerTime(controller: NavHostController) = controller.navigate("RetriggerTime")

fun openNotificationModes(controller: NavHostController) = controller.navigate("NotificationModes")

fun openEditDeviceName(controller: NavHostController) = controller.navigate("EditName")

fun openDetectionZoneIntro(controller: NavHostController) = controller.navigate("SUB_DETECTION_ZONE_INTRO")

fun openPrivacyZoneIntro(controller: NavHostController) = controller.navigate("SUB_PRIVACY_ZONE_INTRO")

fun openSelectSecurityAreas(controller: NavHostController, useDetectNowRedesign: Boolean) =
    controller.navigate("SELECT_SECURITY_AREAS/$useDetectNowRedesign")

fun openConnectedSecurityAreas(controller: NavHostController, useDetectNowRedesign: Boolean) =
    controller.navigate("CONNECTED_SECURITY_AREAS/$useDetectNowRedesign")

fun onNavigateBack(controller: NavHostController) {
    controller.popBackStack()
}

/** Opens the installation guide of the camera the holder has when tapped (none loaded: nothing). */
fun openInstallationGuide(doorbellState: MutableState<Doorbell?>, context: Context) {
    doorbellState.value?.let { launchInstallHelp(context, it.doorbellType, GuideType.InstallationGuide) }
}

/** Opens the troubleshooting guide of the camera the holder has when tapped (none loaded: nothing). */
fun showTroubleshootingGuide(doorbellState: MutableState<Doorbell?>, context: Context) {
    doorbellState.value?.let { launchInstallHelp(context, it.doorbellType, GuideType.TroubleshootingGuide) }
}
