package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Builds the firmware update sub-screen from the shared camera view state, a firmware name and the
 * navigation controller.
 */
class MainSettingsScreenContent(
    private val model: CameraSettingsViewModel,
    private val viewState: State<OperationResult<CameraSettingsViewModel.CameraViewState>>,
    private val controller: NavHostController,
    private val stringState: State<String>,
) {
    @Composable
    fun showMainSettings(
        scope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing arguments bundle or missing "SUB_FIRMWARE_UPDATE_ARG" key reads as false, so
        // the screen opens outside edit mode.
        val backToEdit = backStackEntry.arguments?.getBoolean("SUB_FIRMWARE_UPDATE_ARG") ?: false
        val firmwareState = model.firmwareState.collectAsState()

        (readDataState(viewState) as? OperationResult.Success)?.value?.let { viewData ->
            val doorbell = viewData.camera
            // Only reached when the view state is a Success with a non-null value; otherwise
            // nothing is drawn.
            readStringState(stringState).let { firmwareName ->
                val firmwareVersionState = firmwareState.value
                // Automatic updates count as enabled when the device does not report a value
                val autoUpdatesEnabled = viewData.deviceInfo.device.autoUpdates ?: true
                val startInEditMode = backToEdit

                val mutableFunctionTyped = { isChecked: Boolean ->
                    model.setAutoOtaUpdates(
                        isChecked,
                    )
                }
                val updateFirmware = { model.startOtaUpdate(doorbell) }
                // Leaving resets the firmware state and tells the model before the back stack
                // pops.
                CameraSubFirmwareUpdate(
                    backToSettings = {
                        model.resetFirmwareState()
                        model.onLeaveFirmwareUpdate()
                        controller.popBackStack()
                    },
                    doorbell = doorbell,
                    subScreenTag = firmwareName,
                    startInEditMode = startInEditMode,
                    fwState = firmwareVersionState,
                    autoUpdatesEnabled = autoUpdatesEnabled,
                    setOtaUpdates = mutableFunctionTyped,
                    otaUpdate = updateFirmware,
                )
            }
        }
    }
}
