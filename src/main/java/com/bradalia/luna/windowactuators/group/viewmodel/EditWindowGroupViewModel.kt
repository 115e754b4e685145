/*
 * Drives an edit-window-group screen: it loads one group, loads the system's actuators and marks
 * the group's members as selected, tracks selection changes, and saves membership, renames or
 * deletes the group. Each network action follows the same pattern. If the state is Loading, the
 * call returns. Otherwise it sets Loading with a key, runs the repository call on the injected
 * dispatcher, and ends in Success with a ViewState or in Failure. getGroupListData reads the
 * members held in windowActuatorGroup when it runs, so selection reflects the last group
 * getWindowGroupInfo stored. saveGroupData sends ids from wrapInfoList, which getGroupListData
 * fills.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup
import com.bradalia.luna.windowactuators.model.group.EditGroupException
import com.bradalia.luna.windowactuators.model.group.WindowActuatorWrapInfo
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.ActuatorRepository
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.NewWindowGroupRepository
import unnamed.WindowActuatorGroupRepository

/**
 * systemId and groupId are fixed for the view model's lifetime, and every repository call uses
 * them.
 */
class EditWindowGroupViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val systemId: String,
    private val groupId: String,
    private val windowActuatorGroupRepository: WindowActuatorGroupRepository,
    private val newWindowGroupRepository: NewWindowGroupRepository,
    private val actuatorRepository: ActuatorRepository
) : ViewModel() {
    companion object {
        private val logger = LoggerProvider.j(EditWindowGroupViewModel::class.java.simpleName)
    }
    /**
     * Starts as Success(Initial) rather than Loading, so the first action passes the Loading
     * guard; uiState exposes the same value read-only.
     */
    private val viewState: MutableStateFlow<ViewModelState<ViewState>> =
        MutableStateFlow(ViewModelState.Success(ViewState.Initial))
    val uiState: StateFlow<ViewModelState<ViewState>> = viewState.asStateFlow()

    /**
     * Set only from a loaded group; setGroupName does not update it.
     */
    private var groupName: String? = null
    /**
     * Last group returned by getWindowGroupInfo; its members decide which actuators start selected
     * in getGroupListData.
     */
    private var windowActuatorGroup: WindowActuatorGroup = WindowActuatorGroup()

    /**
     * The same wrapper objects are handed out inside WindowActuatorListData, so isSelected flags
     * changed on them are what refreshCheckBoxState and saveGroupData read.
     */
    private var wrapInfoList: List<WindowActuatorWrapInfo> = emptyList()

    /**
     * On success it stores the group and its name and emits GroupInfoData; a null name is emitted
     * as an empty string. Both failure paths end in GetGroupDetailException.
     */
    fun getWindowGroupInfo() {
        // A Loading state set by any action blocks this call, and the call is dropped, not queued.
        if (viewState.value is ViewModelState.Loading) {
            logger.b("mViewState is Processing - getWindowGroupInfo")
            return
        }
        // The state is set before launching, on the calling thread, so a second call made before
        // the coroutine starts is already rejected.
        viewState.update { ViewModelState.Loading("get_group_detail") }
        viewModelScope.launch(dispatcher) {
            val result = windowActuatorGroupRepository.getWindowGroup(systemId, groupId)
            try {
                when (result) {
                    is Result.Success -> {
                        windowActuatorGroup = result.value
                        groupName = windowActuatorGroup.groupName
                        viewState.update {
                            ViewModelState.Success(ViewState.GroupInfoData(groupName.orEmpty()))
                        }
                    }
                    is Result.Failure -> {
                        val resultError = result.error
                        // Wraps the repository error with the EVENT category and a mapped code;
                        // only the code is logged, and the message goes into the Failure.
                        val e = ViewModelException(
                            ErrorCategory.EVENT,
                            resultError,
                            ErrorCodeMapper(resultError)
                        )
                        logger.d("get window group data error: ${e.errorCode}")
                        viewState.update {
                            ViewModelState.Failure(
                                e.message,
                                EditGroupException.GetGroupDetailException
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val exception =
                    ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e))
                logger.d("get window group data error: ${exception.errorCode}")
                viewState.update {
                    ViewModelState.Failure(
                        exception.message,
                        EditGroupException.GetGroupDetailException
                    )
                }
            }
        }
    }

    /**
     * Builds the selectable actuator list sorted by location. It marks each actuator selected if
     * its id is among the group's members, and decides which rows show a location heading. Unlike
     * the other actions, failures carry the mapped error code as the tag instead of an
     * EditGroupException.
     */
    fun getGroupListData() {
        if (viewState.value is ViewModelState.Loading) {
            logger.b("mViewState is Processing - getGroupListData")
            return
        }
        viewState.update { ViewModelState.Loading("get_actuator_list") }
        viewModelScope.launch(dispatcher) {
            val result = actuatorRepository.getActuators(systemId)
            try {
                when (result) {
                    is Result.Success -> {
                        // lastLocationName starts as an empty string rather than null, so a first
                        // actuator with a null location name still gets its heading shown.
                        var lastLocationName: String? = ""
                        // With no actuators, allSelected stays true and continueButtonEnabled
                        // stays false.
                        var allSelected = true
                        var continueButtonEnabled = false
                        // sortedWith is stable, so actuators sharing a location keep the order the
                        // repository returned them in.
                        val sortedWrapInfos =
                            result.value.map { WindowActuatorWrapInfo(actuator = it) }
                                .sortedWith(LocationNameComparator())
                        sortedWrapInfos.forEach { wrapInfo ->
                            val isSelected = windowActuatorGroup.members?.map { it.actuatorId }
                                ?.contains(wrapInfo.actuator.actuatorId) ?: false
                            wrapInfo.isSelected = isSelected
                            // Any unselected actuator clears allSelected, and any selected one
                            // enables continue; for example, 2 of 3 selected gives false and true.
                            if (!isSelected) {
                                allSelected = false
                            } else {
                                continueButtonEnabled = true
                            }
                            // This relies on the sort placing equal names next to each other. For
                            // example, names null, Bed, Kitchen, Kitchen show headings on the
                            // first three rows only.
                            wrapInfo.isShownLocationName =
                                wrapInfo.actuator.location?.locationName != lastLocationName
                            lastLocationName = wrapInfo.actuator.location?.locationName
                        }
                        wrapInfoList = sortedWrapInfos
                        viewState.update {
                            ViewModelState.Success(
                                ViewState.WindowActuatorListData(
                                    wrapInfoList,
                                    allSelected,
                                    continueButtonEnabled
                                )
                            )
                        }
                    }
                    is Result.Failure -> {
                        val resultError = result.error
                        val e = ViewModelException(
                            ErrorCategory.EVENT,
                            resultError,
                            ErrorCodeMapper(resultError)
                        )
                        logger.d("get window actuator list error: ${e.errorCode}")
                        viewState.update {
                            ViewModelState.Failure(
                                e.message,
                                tag = e.errorCode
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val exception =
                    ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e))
                logger.d("get window actuator list error: ${exception.errorCode}")
                viewState.update {
                    ViewModelState.Failure(
                        exception.message,
                        tag = exception.errorCode
                    )
                }
            }
        }
    }

    /**
     * On success it emits DeleteSuccess; both failure paths end in DeleteGroupException.
     */
    fun deleteWindowGroup() {
        if (uiState.value is ViewModelState.Loading) {
            logger.b("mViewState is Processing - deleteWindowGroup")
            return
        }
        viewState.update { ViewModelState.Loading("delete_group") }
        viewModelScope.launch(dispatcher) {
            val result = windowActuatorGroupRepository.deleteWindowGroup(systemId, groupId)
            try {
                when (result) {
                    is Result.Success -> {
                        logger.b("delete window group success")
                        viewState.update { ViewModelState.Success(ViewState.DeleteSuccess) }
                    }
                    is Result.Failure -> {
                        val resultError = result.error
                        val e = ViewModelException(
                            ErrorCategory.EVENT,
                            resultError,
                            ErrorCodeMapper(resultError)
                        )
                        logger.d("delete window group error: ${e.errorCode}")
                        viewState.update {
                            ViewModelState.Failure(
                                e.message,
                                EditGroupException.DeleteGroupException
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val exception =
                    ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e))
                logger.d("delete window group error: ${exception.errorCode}")
                viewState.update {
                    ViewModelState.Failure(
                        exception.message,
                        EditGroupException.DeleteGroupException
                    )
                }
            }
        }
    }

    /**
     * Sends the selected actuator ids with a null name, the reverse of setGroupName, which sends a
     * name and null ids.
     */
    fun saveGroupData() {
        if (viewState.value is ViewModelState.Loading) {
            logger.b("mViewState is Processing - saveGroupData")
            return
        }
        viewState.update { ViewModelState.Loading("manage_group_devices") }
        viewModelScope.launch(dispatcher) {
            // Flags are read when the coroutine runs, not when the call is made. An empty or
            // never-loaded list sends an empty id list.
            val selectedItems = wrapInfoList.filter { it.isSelected }.map { it.actuator.actuatorId }
            val result =
                newWindowGroupRepository.updateWindowGroup(
                    systemId,
                    groupId,
                    null,
                    selectedItems
                )
            try {
                when (result) {
                    is Result.Success -> {
                        logger.b("update window group success")
                        viewState.update { ViewModelState.Success(ViewState.UpdateSuccess) }
                    }
                    is Result.Failure -> {
                        val resultError = result.error
                        val e = ViewModelException(
                            ErrorCategory.EVENT,
                            resultError,
                            ErrorCodeMapper(resultError)
                        )
                        logger.d("update window group error: ${e.errorCode}")
                        viewState.update {
                            ViewModelState.Failure(
                                e.message,
                                EditGroupException.UpdateGroupException
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val exception =
                    ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e))
                logger.d("update window group error: ${exception.errorCode}")
                viewState.update {
                    ViewModelState.Failure(
                        exception.message,
                        EditGroupException.UpdateGroupException
                    )
                }
            }
        }
    }

    /**
     * On success it emits EditGroupNameSuccess carrying the name that was passed in, not a name
     * read back from the server.
     */
    fun setGroupName(name: String) {
        if (uiState.value is ViewModelState.Loading) {
            logger.b("mViewState is Processing - setGroupName")
            return
        }
        viewState.update { ViewModelState.Loading("set_group_name") }
        viewModelScope.launch(dispatcher) {
            val result =
                newWindowGroupRepository.updateWindowGroup(systemId, groupId, name, null)
            try {
                when (result) {
                    is Result.Success -> {
                        logger.b("update window group success")
                        viewState.update { ViewModelState.Success(ViewState.EditGroupNameSuccess(name)) }
                    }
                    is Result.Failure -> {
                        val resultError = result.error
                        val e = ViewModelException(
                            ErrorCategory.EVENT,
                            resultError,
                            ErrorCodeMapper(resultError)
                        )
                        logger.d("update window group error: ${e.errorCode}")
                        // An HTTP conflict means the group name is already taken
                        val errorCode = (e.cause as? HttpException)?.code()
                        viewState.update {
                            ViewModelState.Failure(
                                e.message,
                                if (errorCode == HttpURLConnection.HTTP_CONFLICT)
                                    EditGroupException.GroupNameAlreadyExistException
                                else
                                    EditGroupException.UpdateGroupException
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val exception =
                    ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e))
                logger.d("update window group error: ${exception.errorCode}")
                // The status comes from the wrapped cause. A 409 maps to
                // GroupNameAlreadyExistException, while 500 or a cause that is not an
                // HttpException gives null or another code and maps to UpdateGroupException.
                val errorCode =
                    (exception.cause as? HttpException)?.code()
                viewState.update {
                    ViewModelState.Failure(
                        exception.message,
                        if (errorCode == HttpURLConnection.HTTP_CONFLICT) {
                            EditGroupException.GroupNameAlreadyExistException
                        } else {
                            EditGroupException.UpdateGroupException
                        }
                    )
                }
            }
        }
    }

    /**
     * Runs synchronously with no Loading guard and no network call. It replaces whatever state is
     * current, including Loading, with list data. Both flags simply mirror the argument, so
     * select-all on an empty list still enables continue.
     */
    fun selectAllDevices(selected: Boolean) {
        wrapInfoList.forEach {
            it.isSelected = selected
        }
        val allDevicesSelected = selected
        val continueButtonEnabled = selected
        viewState.update {
            ViewModelState.Success(
                ViewState.WindowActuatorListData(
                    wrapInfoList,
                    allDevicesSelected,
                    continueButtonEnabled
                )
            )
        }
    }

    /**
     * Recomputes both flags from the current wrapper flags and emits only CheckBoxState, without
     * the list. For example, 3 items with 1 selected gives allDevicesSelected false and
     * continueButtonEnabled true, and an empty list gives true and false.
     */
    @UiThread
    fun refreshCheckBoxState() {
        var allDevicesSelected = true
        var continueButtonEnabled = false
        wrapInfoList.forEach {
            if (!it.isSelected) {
                allDevicesSelected = false
            } else {
                continueButtonEnabled = true
            }
        }
        viewState.update { ViewModelState.Success(ViewState.CheckBoxState(allDevicesSelected, continueButtonEnabled)) }
    }

    /**
     * Initial is only the starting value; each action's success emits one of the other cases.
     */
    sealed class ViewState {
        object Initial : ViewState()
        data class GroupInfoData(val name: String) : ViewState()
        data class WindowActuatorListData(
            val list: List<WindowActuatorWrapInfo>,
            val isAllDevicesSelected: Boolean,
            val isContinueButtonEnabled: Boolean
        ) : ViewState()
        data class CheckBoxState(val isAllDevicesSelected: Boolean, val isContinueButtonEnabled: Boolean) : ViewState()
        object UpdateSuccess : ViewState()
        object DeleteSuccess : ViewState()
        data class EditGroupNameSuccess(val name: String) : ViewState()
    }
}
