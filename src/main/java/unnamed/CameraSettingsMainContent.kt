/*
 * Assembles the main camera settings screen. Each composition builds, or takes from remember, one
 * action object per settings entry and passes them all, with the two view models, the device id
 * and the dismiss callback, to CameraMainSettingsScreen. Most actions receive only the
 * NavHostController and are cached per controller. The installation guide and troubleshoot actions
 * instead take the Android Context and the doorbell state holder and are cached per context. The
 * banner and dialog flags are MutableState objects owned by the caller and reach the screen only
 * through the dismiss action.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.shared_use_cases.SharedUseCasesViewModel

/**
 * Holds everything the main settings screen needs for one device; all constructor values are vals,
 * so using another deviceId, context or set of flags means building a new instance.
 */
class CameraSettingsMainContent(
    private val model: CameraSettingsViewModel,
    private val sharedUseCasesViewModel: SharedUseCasesViewModel,
    private val deviceId: String,
    private val onDismiss: () -> Unit,
    private val navController: NavHostController,
    private val context: Context,
    private val showBanner: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val doorbell: MutableState<Doorbell?>,
) {
    /**
     * As an operator invoke, an instance is called like a composable function, for example
     * content(scope, entry).
     */
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
                // Kept without keys, so the DismissBannersAction built from the first showBanner
                // and showDialog holders stays for the life of this call site, even if the class
                // is rebuilt with other holders.
                val onDismissAction = remember {
                    DismissBannersAction(
                        flagState = showBanner,
                        otherFlagState = showDialog,
                    )
                }
                // Each navigation action is keyed on navController alone: a new controller
                // rebuilds the action, while recompositions with the same controller hand the same
                // cached object to CameraMainSettingsScreen.
                val onFirmwareAction = remember(navController) { FirmwareAction(navController) }
                val onImageBrightnessAction =
                    remember(navController) { ImageBrightnessAction(navController) }
                val onStatusLedAction = remember(navController) { StatusLedAction(navController) }
                val onPowerSavingAction = remember(navController) { PowerSavingAction(navController) }
                val onSpeakerVolumeAction =
                    remember(navController) { SpeakerVolumeAction(navController) }
                val onDeviceLocationAction =
                    remember(navController) { DeviceLocationAction(navController) }
                val onWifiConnectionAction =
                    remember(navController) { WifiConnectionAction(navController) }
                val onRestartDeviceAction =
                    remember(navController) { RestartDeviceAction(navController) }
                val onRemoveDeviceAction =
                    remember(navController) { RemoveDeviceAction(navController) }
                // Keyed on context only; doorbell is handed over as its MutableState holder and
                // its value is never read here, so a doorbell change neither rebuilds this action
                // nor, by itself, makes this function recompose.
                val onInstallationGuideAction =
                    remember(context) { InstallationGuideAction(doorbell, context) }
                // Built the same way as the installation guide action, from the same doorbell
                // holder and context.
                val onTroubleshootAction =
                    remember(context) { TroubleshootAction(doorbell, context) }
                val onClipLengthAction =
                    remember(navController) { ClipLengthAction(navController) }
                val onStreamingQualityAction =
                    remember(navController) { StreamingQualityAction(navController) }
                val onNightVisionAction =
                    remember(navController) { NightVisionAction(navController) }
                val onRecordingQualityAction =
                    remember(navController) { RecordingQualityAction(navController) }
                val onWatermarkAction =
                    remember(navController) { WatermarkAction(navController) }
                val onMotionSensitivityAction =
                    remember(navController) { MotionSensitivityAction(navController) }
                val onMotionReTriggerAction =
                    remember(navController) { MotionRetriggerAction(navController) }
                val onNotificationModesAction =
                    remember(navController) { NotificationModesAction(navController) }
                val onDeviceNameEditAction =
                    remember(navController) { DeviceNameEditAction(navController) }
                val onDetectionZoneAction =
                    remember(navController) { DetectionZoneAction(navController) }
                val onPrivacyZoneAction =
                    remember(navController) { PrivacyZoneAction(navController) }
                val onSecurityAreaSelectionAction = remember(navController) {
                    SecurityAreaSelectionAction(navController)
                }
                // Unlike the others, ConnectedSecurityAreasAction takes the named argument
                // controller; it is still cached on navController alone.
                val onConnectedSecurityAreasAction =
                    remember(navController) {
                        ConnectedSecurityAreasAction(
                            controller = navController,
                        )
                    }
                // Arguments are passed by name, so their order need not match the screen's
                // declaration. onDismiss goes through unwrapped because it is already fixed for
                // this instance, and onTroubleshootAction maps onto the parameter spelled
                // onTroubleShootAction.
                CameraMainSettingsScreen(
                    model = model,
                    sharedUseCasesViewModel = sharedUseCasesViewModel,
                    deviceId = deviceId,
                    onDismissAction = onDismissAction,
                    onDismiss = onDismiss,
                    onFirmwareAction = onFirmwareAction,
                    onImageBrightnessAction = onImageBrightnessAction,
                    onStatusLedAction = onStatusLedAction,
                    onPowerSavingAction = onPowerSavingAction,
                    onSpeakerVolumeAction = onSpeakerVolumeAction,
                    onDeviceLocationAction = onDeviceLocationAction,
                    onWifiConnectionAction = onWifiConnectionAction,
                    onRestartDeviceAction = onRestartDeviceAction,
                    onRemoveDeviceAction = onRemoveDeviceAction,
                    onInstallationGuideAction = onInstallationGuideAction,
                    onTroubleShootAction = onTroubleshootAction,
                    onClipLengthAction = onClipLengthAction,
                    onStreamingQualityAction = onStreamingQualityAction,
                    onNightVisionAction = onNightVisionAction,
                    onRecordingQualityAction = onRecordingQualityAction,
                    onWatermarkAction = onWatermarkAction,
                    onMotionSensitivityAction = onMotionSensitivityAction,
                    onMotionReTriggerAction = onMotionReTriggerAction,
                    onNotificationModesAction = onNotificationModesAction,
                    onDeviceNameEditAction = onDeviceNameEditAction,
                    onDetectionZoneAction = onDetectionZoneAction,
                    onPrivacyZoneAction = onPrivacyZoneAction,
                    onSecurityAreaSelectionAction = onSecurityAreaSelectionAction,
                    onConnectedSecurityAreasAction = onConnectedSecurityAreasAction,
                )
    }
}
