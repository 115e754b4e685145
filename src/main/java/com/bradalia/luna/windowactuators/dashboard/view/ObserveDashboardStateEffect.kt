/*
 * Suspend effect body that reads the dashboard's current view model state each time it runs and
 * passes it to the fragment's loading, success or failure handler. The constructor captures the
 * Compose states and fixed strings those handlers need, so the effect itself only chooses the
 * branch. Success receives most of the captured values, including the sheet and dialog visibility
 * flags, list data and selection states. Failure receives the dialog text, the subtitle state and
 * the exception.
 */
package com.bradalia.luna.windowactuators.dashboard.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardDataStatus
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData
import kotlinx.coroutines.CoroutineScope
import unnamed.AppLog
import unnamed.DialogInfo

class ObserveDashboardStateEffect(
    private val uiState: State<ViewModelState<WindowActuatorDashboardViewModel.ViewState>>,
    private val tag: String,
    private val dataStatus: MutableState<WindowActuatorDashBoardDataStatus>,
    private val dialogInfo: MutableState<DialogInfo?>,
    private val fragment: WindowActuatorFragment,
    private val isSheetVisible: MutableState<Boolean>,
    private val isDeleteVisible: MutableState<Boolean>,
    private val isRenameVisible: MutableState<Boolean>,
    private val isEditVisible: MutableState<Boolean>,
    private val deviceNames: MutableState<Array<String?>?>,
    private val isLoading: MutableState<Boolean?>,
    private val listData: MutableState<WindowActuatorDashBoardListData?>,
    private val locationDeviceId: String,
    private val deviceName: String,
    private val isDeviceSelecting: MutableState<String?>,
    private val isEditing: MutableState<Boolean?>,
    private val editName: String,
    private val groupName: String,
    private val selecteDeviceType: MutableState<String?>,
    private val isGroupSelecting: MutableState<Boolean?>,
    private val dialogMessage: String,
    private val dialogTitle: String,
    private val doorSubTitle: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    // Dispatches the current view model state to the matching UI handler.
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The state is read once into a local so that each branch's smart cast applies to the same
        // value.
        val state = WindowActuatorFragment.getUiStateValue(this.uiState)
        // A state that is none of these three leads to no action.
        if (state is ViewModelState.Loading) {
            AppLog.logger().debug("Processing")
            WindowActuatorFragment.onInProgress(this.tag, this.dataStatus, this.dialogInfo, state)
        } else if (state is ViewModelState.Success) {
            // Only the success branch receives the fragment itself and the selection and editing
            // states.
            WindowActuatorFragment.onSuccess(
                this.fragment,
                this.isSheetVisible,
                this.dataStatus,
                this.isDeleteVisible,
                this.isRenameVisible,
                this.isEditVisible,
                this.deviceNames,
                this.isLoading,
                this.listData,
                this.locationDeviceId,
                this.deviceName,
                this.isDeviceSelecting,
                this.isEditing,
                this.editName,
                this.groupName,
                this.selecteDeviceType,
                this.isGroupSelecting,
                this.dialogInfo,
                state
            )
        } else if (state is ViewModelState.Failure) {
            // The exception is logged here and then passed to onFailure, together with the dialog
            // title and message strings fixed at construction.
            AppLog.logger().error("view model fail " + state.exception)
            WindowActuatorFragment.onFailure(
                this.dialogMessage,
                this.dialogTitle,
                this.dataStatus,
                this.dialogInfo,
                this.doorSubTitle,
                state.exception
            )
        }
    }
}
