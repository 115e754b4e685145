/*
 * Loads the detail of one dashboard entry, chosen by index, and publishes the outcome to the view
 * model's view state. load picks the path by device type. WINDOW_ACTUATOR_WA entries read the
 * actuator list, store the id and name on the model and fetch actuator settings. Every other type
 * reads the group list, stores the group id and fetches the group. Each handler copies operations
 * and a derived window control state into the model and emits a step update, or emits a
 * no-connection error on failure.
 */
package com.bradalia.luna.windowactuators.dashboard.viewmodel

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.dashboard.viewmodel.WindowActuatorDashboardViewModel.ViewState
import com.bradalia.luna.windowactuators.model.dashboard.WADashboardException
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorDashBoardListData
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuatorSettings
import kotlinx.coroutines.flow.update
import unnamed.ErrorCodeMapper
import unnamed.ViewModelEventType

/**
 * index must be valid for whichever list the type selects; nothing checks it, so an out-of-range
 * index throws from load itself, outside both handlers' try blocks.
 */
class ActuatorDetailLoader(
    private val type: AugDeviceType,
    private val model: WindowActuatorDashboardViewModel,
    private val data: WindowActuatorDashBoardListData,
    private val index: Int
) {

    /**
     * Suspends on the repository call; the handlers then run synchronously on the result.
     */
    suspend fun load() {
        // Any type other than WINDOW_ACTUATOR_WA, including unexpected ones, takes the group path.
        if (type == AugDeviceType.WINDOW_ACTUATOR_WA) {
            // The id must be stored before the fetch because the repository call reads it back
            // through getDeviceId.
            model.setDeviceId(data.actuatorList[index].actuatorId)
            model.setActuatorName(data.actuatorList[index].actuatorName)
            // The repository call sits outside handleSettings' try, so an exception it throws
            // reaches load's caller rather than becoming an error state.
            val windowActuatorActuatorResult = model.getSettingsRepository()
                .getActuatorSettings(model.getSystemId(), model.getDeviceId())
            handleSettings(windowActuatorActuatorResult)
        } else {
            // Stored first because the next call reads it back through getGroupId.
            model.setGroupId(data.groupList[index].groupId)
            val windowActuatorGroupResult = model.getGroupRepository()
                .getGroup(model.getSystemId(), model.getGroupId())
            handleGroup(windowActuatorGroupResult)
        }
    }

    /**
     * Turns a group result into either a window-control step update or an error companion state,
     * and never rethrows.
     */
    private fun handleGroup(windowActuatorGroupResult: Result<WindowActuatorGroup>) {
        try {
            when (windowActuatorGroupResult) {
                is Result.Success -> {
                    val windowActuatorGroup = windowActuatorGroupResult.value
                    // Each success replaces the model's operations and window control state with
                    // values from this group.
                    model.setOperations(windowActuatorGroup.operations)
                    model.setWindowControlState(model.getWindowControlStateForGroup(windowActuatorGroup))
                    // A null group name becomes an empty string and overwrites whatever name the
                    // model held before.
                    model.setActuatorName(windowActuatorGroup.groupName ?: "")
                    // The update lambda ignores the previous state, so any earlier state is fully
                    // replaced.
                    model.viewState.update {
                        ViewModelState.Success.UiStateStepUpdate(
                            newUiState = ViewState.WindowControlState(
                                windowControlState = model.getWindowControlState()
                            )
                        )
                    }
                }
                is Result.Failure -> {
                    // The failure value is wrapped with the code ErrorCodeMapper gives it, for the
                    // debug log and for the message used as the error suffix.
                    ViewModelException(
                        ViewModelEventType.EVENT,
                        windowActuatorGroupResult.value,
                        ErrorCodeMapper(windowActuatorGroupResult.value).toInt()
                    ).let { exception ->
                        WindowActuatorDashboardViewModel.LOG.d("get window group data error: ${exception.logMessage()}")
                        model.viewState.update {
                            // Every failure, whatever its mapped code, is shown as a no-connection
                            // error.
                            ViewModelState.Failure.ErrorCompanion(
                                errorTypeSuffix = exception.message,
                                exceptionReason = WADashboardException.WindowControlNoConnectionException
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown by the model calls in the success branch and reports them
            // exactly like a failed result.
            ViewModelException(
                ViewModelEventType.EVENT,
                e,
                ErrorCodeMapper(e).toInt()
            ).let { exception ->
                WindowActuatorDashboardViewModel.LOG.d("get window group data error: ${exception.logMessage()}")
                model.viewState.update {
                    ViewModelState.Failure.ErrorCompanion(
                        errorTypeSuffix = exception.message,
                        exceptionReason = WADashboardException.WindowControlNoConnectionException
                    )
                }
            }
        }
    }

    /**
     * Mirrors handleGroup for actuator settings, but leaves the name alone because load already
     * set it from the list entry.
     */
    private fun handleSettings(windowActuatorActuatorResult: Result<WindowActuatorActuatorSettings>) {
        try {
            when (windowActuatorActuatorResult) {
                is Result.Success -> {
                    // Inside apply, operations and this refer to the fetched settings, not to the
                    // loader.
                    windowActuatorActuatorResult.value.apply {
                        model.setOperations(operations)
                        model.setWindowControlState(model.getWindowControlStateForSettings(this))
                        model.viewState.update {
                            ViewModelState.Success.UiStateStepUpdate(
                                newUiState = ViewState.WindowControlState(
                                    windowControlState = model.getWindowControlState()
                                )
                            )
                        }
                    }
                }
                is Result.Failure -> {
                    ViewModelException(
                        ViewModelEventType.EVENT,
                        windowActuatorActuatorResult.value,
                        ErrorCodeMapper(windowActuatorActuatorResult.value).toInt()
                    ).let { exception ->
                        WindowActuatorDashboardViewModel.LOG.d("get actuator detail error: ${exception.logMessage()}")
                        model.viewState.update {
                            // As on the group path, every failure is reported as no connection,
                            // and only the message suffix differs.
                            ViewModelState.Failure.ErrorCompanion(
                                errorTypeSuffix = exception.message,
                                exceptionReason = WADashboardException.WindowControlNoConnectionException
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the success branch's model calls end up in the same error state as a
            // failed result.
            ViewModelException(
                ViewModelEventType.EVENT,
                e,
                ErrorCodeMapper(e).toInt()
            ).let { exception ->
                WindowActuatorDashboardViewModel.LOG.d("get actuator detail error: ${exception.logMessage()}")
                model.viewState.update {
                    ViewModelState.Failure.ErrorCompanion(
                        errorTypeSuffix = exception.message,
                        exceptionReason = WADashboardException.WindowControlNoConnectionException
                    )
                }
            }
        }

    }
}
