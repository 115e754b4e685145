/*
 * Builds the firmware update screen for the camera in a successful view state. It passes the
 * screen the model's firmware state, the device's auto-update setting, and the string from
 * stringState as the product image URL. Toggling auto updates and starting an update both call
 * into the model. Leaving resets the model's firmware state before popping the back stack. Nothing
 * is drawn unless the view state is a Success with a value.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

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
        // The flag comes from the navigation arguments, and is false when there are no arguments
        // or the key is absent.
        val backToEdit = backStackEntry.arguments?.getBoolean("SUB_FIRMWARE_UPDATE_ARG") ?: false
        // Collecting here makes the screen recompose whenever the model's firmware state emits a
        // new value.
        val firmwareState = model.firmwareState.collectAsState()

        (viewState.value as? OperationResult.Success<CameraSettingsViewModel.CameraViewState>)?.value?.let { viewData ->
            val doorbell = viewData.camera
            // A let on a non-null String only renames it, so this block runs whenever the view
            // state is a Success.
            stringState.value.let { firmwareName ->
                val firmwareVersionState = firmwareState.value
                // Automatic updates count as enabled when the device does not report a value
                val autoUpdatesEnabled = viewData.settings.device?.autoUpdates ?: true
                val startInEditMode = backToEdit

                val mutableFunctionTyped = { isChecked: Boolean ->
                    model.setAutoOtaUpdates(
                        isChecked,
                    )
                }
                // The lambda captures the camera from this composition, so the update starts for
                // the camera that was shown when the lambda was built.
                val updateFirmware = { model.startOTAUpdate(doorbell) }
                // Leaving resets the firmware state before the back stack pops.
                CameraSubFirmwareUpdate(
                    onNavigateBack = {
                        model.resetFirmwareState()
                        controller.popBackStack()
                    },
                    camera = doorbell,
                    productImageUrl = firmwareName,
                    isUpdateAvailable = firmwareVersionState.updateAvailable,
                    firmwareState = firmwareVersionState,
                    autoOtaUpdatesEnabled = autoUpdatesEnabled,
                    onSetAutoOTAUpdates = mutableFunctionTyped,
                    onStartFirmwareUpdate = { updateFirmware() },
                )
            }
        }
    }
}
