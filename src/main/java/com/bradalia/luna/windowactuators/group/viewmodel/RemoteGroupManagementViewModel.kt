/*
 * Drives a screen that links window actuator groups to the groups of one remote, identified by the
 * systemId and remoteId the view model is built with. The fetch, link and unlink calls each launch
 * a coroutine in viewModelScope on the injected dispatcher. Each publishes a Loading value first,
 * then either a Success wrapping a GroupManagementState case or a Failure carrying a typed error.
 * The stored selection is shared state: publishSelectedGroup republishes it, selectedIndex finds
 * it in the group list cached by fetchGroupList, and link and unlink take the remote group id from
 * it, so setSelectedPosition must come before them. Observers read everything through getState,
 * and resetState returns the flow to Initial.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.RemoteSettingGroupInfo
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorGroup
import com.bradalia.luna.windowactuators.model.group.AssignGroupError
import com.bradalia.luna.windowactuators.model.group.GetGroupError
import com.bradalia.luna.windowactuators.model.group.GetRemoteGroupError
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemoteSettings
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import com.bradalia.luna.windowactuators.model.setup.WaSystemUserType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.WindowActuatorGroupRepository
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

/**
 * Before any request, systemId and remoteId are checked for emptiness, and an empty one publishes
 * a ParameterError instead of calling a repository.
 */
class RemoteGroupManagementViewModel(private val dispatcher: CoroutineDispatcher,
                                     private val windowActuatorGroupRepository: WindowActuatorGroupRepository,
                                     private val windowActuatorSettingsRepository: WindowActuatorSettingsRepository,
                                     private val windowActuatorSystemRepository: WindowSystemRepository,
                                     private val systemId: String,
                                     private val remoteId: String) : ViewModel() {
    companion object {
        /**
         * The logger is tagged with the class's simple name and shared by all instances.
         */
        private val logger = LoggerProvider.getLogger(RemoteGroupManagementViewModel::class.java.simpleName)
    }

    /**
     * remoteGroupId is the id sent to assignGroup and unassignGroup, and groupId is matched
     * against the cached groups by selectedIndex; controllerName is not read anywhere in this
     * class.
     */
    data class GroupPosition(val controllerName: String,
                             val remoteGroupId: String,
                             val groupId: String?)

    /**
     * The flow carries one of these five cases, always wrapped in a ViewModelState.Success.
     */
    sealed class GroupManagementState {
        object Initial : GroupManagementState()
        /**
         * currentSelection follows the selectedIndex convention, so 0 means nothing is selected.
         */
        data class GroupListData(val groups: List<WindowActuatorGroup>,
                                 val currentSelection: Int) : GroupManagementState()

        data class RemoteGroupListData(val remoteName: String,
                                       val userType: WaSystemUserType,
                                       val remoteGroups: List<RemoteSettingGroupInfo>) : GroupManagementState()

        /**
         * Holds the stored selection exactly as set, which is null if setSelectedPosition was
         * never called.
         */
        data class GroupInfo(val groupInfo: GroupPosition?) : GroupManagementState()

        /**
         * Published after a successful assign and also after a successful unassign, so observers
         * cannot tell the two apart from this value.
         */
        object Linked : GroupManagementState()
    }

    /**
     * Set only by setSelectedPosition; link and unlink read it when their coroutine runs, not when
     * they are called.
     */
    private var selectedPosition: GroupPosition? = null
    /**
     * The Loading value held here while a request runs is what every action's early-return guard
     * checks.
     */
    private val stateFlow: MutableStateFlow<ViewModelState<GroupManagementState>> =
            MutableStateFlow(ViewModelState.Success.initial(GroupManagementState.Initial))
    private val state: StateFlow<ViewModelState<GroupManagementState>> = stateFlow.asStateFlow()
    /**
     * Replaced whole on each successful fetch and left untouched on failure; until the first
     * success it is empty, so selectedIndex returns 0.
     */
    private var groups: List<WindowActuatorGroup> = emptyList()
    /**
     * Publishes at once without a Loading step, and the update replaces whatever is current,
     * including a Loading value from a request still in flight.
     */
    fun publishSelectedGroup() {
        stateFlow.update {
            ViewModelState.Success(GroupManagementState.GroupInfo(selectedPosition))
        }
    }

    fun fetchGroupList() {
        // The guard reads the current value, but Loading is only set once the launched coroutine
        // runs, so it blocks a second call only after the first coroutine has started.
        if (stateFlow.value is ViewModelState.Loading) {
            logger.info("getGroupListData processing")
            return
        }
        viewModelScope.launch(context = dispatcher) {
            stateFlow.update {
                ViewModelState.Loading(loadingTag = "get_group_list")
            }

            // An empty systemId ends the coroutine with a ParameterError, so no request is made.
            if (systemId.isEmpty()) {
                logger.error("getGroupListData ParameterError")
                stateFlow.update {
                    ViewModelState.Failure("", cause = GetGroupError.ParameterError)
                }
                return@launch
            }

            val result = windowActuatorGroupRepository.fetchGroups(systemId)

            try {
                // The list is cached before publishing, so the selection index is computed against
                // the new list.
                if (result is Result.Success) {
                    groups = result.value
                    stateFlow.update {
                        ViewModelState.Success(GroupManagementState.GroupListData(groups, selectedIndex()))
                    }
                } else if (result is Result.Failure) {
                    // The repository's exception is wrapped, and the HTTP status of the wrapper's
                    // cause picks the GetGroupError through groupError.
                    val error = ViewModelException(ErrorCategory.EVENT, result.exception,
                        ErrorCodeMapper(result.exception), null)
                    logger.error("getGroupListData network error")
                    stateFlow.update {
                        ViewModelState.Failure("", cause = groupError(error.cause))
                    }
                }
            } catch (e: Exception) {
                // An exception thrown while handling the result is reported the same way as a
                // failed result.
                val error = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
                logger.error("getGroupListData network error")
                stateFlow.update {
                    ViewModelState.Failure("", cause = groupError(error.cause))
                }
            }
        }
    }

    fun fetchRemoteGroupList() {
        if (stateFlow.value is ViewModelState.Loading) {
            logger.info("getRemoteGroupListData processing")
            return
        }
        viewModelScope.launch(context = dispatcher) {
            stateFlow.update {
                ViewModelState.Loading(loadingTag = "get_remote_group")
            }

            // Both ids are required here, unlike fetchGroupList, which needs only systemId.
            if (remoteId.isEmpty() || systemId.isEmpty()) {
                logger.error("getRemoteGroupListData ParameterError")
                stateFlow.update {
                    ViewModelState.Failure("", cause = GetRemoteGroupError.ParameterError)
                }
                return@launch
            }

            // Both requests start concurrently as children of this coroutine, and awaitAll
            // suspends until both finish.
            val remoteSettingsDeferred =
                async { windowActuatorSettingsRepository.getRemoteSettings(systemId, remoteId) }
            val systemInfoDeferred =
                async { windowActuatorSystemRepository.fetchSystems() }

            // awaitAll returns the results in argument order as a list of their common type, so
            // index 0 is the remote settings and 1 the system list, and each is cast back below.
            val responses = awaitAll(remoteSettingsDeferred, systemInfoDeferred)
            val remoteSettingsResponse = responses[0]
            val systemInfoResponse = responses[1]

            // These defaults are what gets published when the system lookup fails or finds no
            // match.
            var remoteName: String = ""
            var remoteGroups: List<RemoteSettingGroupInfo> = emptyList()
            var userTypeForSystem = WaSystemUserType.USER

            try {
                if (remoteSettingsResponse is Result.Success) {
                    val data = remoteSettingsResponse.value as WindowActuatorRemoteSettings
                    // a remote is expected to report exactly three groups
                    if (data.groups.size != 3) {
                        // Any count other than three publishes InvalidDataError and stops, so the
                        // system information is never used.
                        stateFlow.update {
                            ViewModelState.Failure("", cause = GetRemoteGroupError.InvalidDataError)
                        }
                        return@launch
                    } else {
                        remoteName = data.remoteName
                        remoteGroups = data.groups
                    }
                } else if (remoteSettingsResponse is Result.Failure) {
                    // A failed remote settings call ends the coroutine, because the screen has no
                    // group data without it.
                    val error = ViewModelException(ErrorCategory.EVENT, remoteSettingsResponse.exception,
                        ErrorCodeMapper(remoteSettingsResponse.exception), null)
                    logger.error("getRemoteGroupListData failure ${error.localizedMessage}")
                    stateFlow.update {
                        ViewModelState.Failure("", cause = remoteGroupError(error.cause))
                    }
                    return@launch
                }
            } catch (e: Exception) {
                val error = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
                logger.error("getRemoteGroupListData failure ${error.localizedMessage}")
                stateFlow.update {
                    ViewModelState.Failure("", cause = remoteGroupError(error.cause))
                }
                return@launch
            }

            // System information is optional: a failure here is only logged, and the user type
            // stays USER.
            try {
                if (systemInfoResponse is Result.Success) {
                    @Suppress("UNCHECKED_CAST")
                    val systems = systemInfoResponse.value as List<WASystemData>
                    // The first system with a matching id decides the user type, and no match
                    // falls back to USER.
                    val existInfo = systems.firstOrNull { it.systemId == systemId }
                    userTypeForSystem = existInfo?.userType ?: WaSystemUserType.USER
                    logger.debug("userType for wa system: $userTypeForSystem")
                } else if (systemInfoResponse is Result.Failure) {
                    val error = ViewModelException(ErrorCategory.EVENT, systemInfoResponse.exception,
                        ErrorCodeMapper(systemInfoResponse.exception), null)
                    logger.error("getRemoteGroupListData get system info failure ${error.localizedMessage}")
                }
            } catch (e: Exception) {
                val error = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
                logger.error("getRemoteGroupListData get system info failure ${error.localizedMessage}")
            }
            // Reached only after the remote settings gave exactly three groups, whatever happened
            // to the system lookup.
            stateFlow.update {
                ViewModelState.Success(GroupManagementState.RemoteGroupListData(
                    remoteName, userTypeForSystem, remoteGroups))
            }
        }
    }

    /**
     * Exposes the read-only view of stateFlow, so only this class can publish states.
     */
    fun getState() = state

    fun linkGroupToRemote(groupId: String) {
        if (stateFlow.value is ViewModelState.Loading) {
            logger.info("linkGroupToRemote processing")
            return
        }
        viewModelScope.launch(context = dispatcher) {
            stateFlow.update {
                ViewModelState.Loading(loadingTag = "assign_remote_group")
            }
            // With no stored selection the id becomes empty, which fails the check below with a
            // ParameterError.
            val remoteGroupId = selectedPosition?.remoteGroupId ?: ""
            if (systemId.isEmpty() || remoteId.isEmpty() || remoteGroupId.isEmpty()) {
                logger.error("linkGroupToRemote ParameterError")
                stateFlow.update {
                    ViewModelState.Failure("", cause = AssignGroupError.ParameterError)
                }
                return@launch
            }
            // groupId is passed through as given; only systemId, remoteId and the selected remote
            // group id are checked.
            val result = windowActuatorGroupRepository.assignGroup(systemId, remoteId, remoteGroupId, groupId)
            try {
                if (result is Result.Success) {
                    stateFlow.update {
                        ViewModelState.Success(GroupManagementState.Linked)
                    }
                } else if (result is Result.Failure) {
                    val error = ViewModelException(ErrorCategory.EVENT, result.exception,
                        ErrorCodeMapper(result.exception), null)
                    logger.error("linkGroupToRemote network error ${error.localizedMessage}")
                    stateFlow.update {
                        ViewModelState.Failure("", cause = assignError(error.cause))
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
                logger.error("linkGroupToRemote network error ${error.localizedMessage}")
                stateFlow.update {
                    ViewModelState.Failure("", cause = assignError(error.cause))
                }
            }
        }
    }

    // 0 means no selection, otherwise the 1-based position of the selected group
    fun selectedIndex(): Int {
        // A null or blank groupId counts as no selection and gives 0.
        val selectedId = selectedPosition?.groupId
        if (selectedId.isNullOrBlank()) {
            return 0
        }
        // Example: cached ids a, b, c with selected b give indexOf 1 and a result of 2; a selected
        // id missing from the list gives -1 and so 0.
        val idx = groups.map { w -> w.groupId }.indexOf(selectedId)
        return if (idx < 0) 0
        else idx + 1
    }

    /**
     * Publishes Initial through Success.initial, the same value the flow starts with.
     */
    fun resetState() {
        stateFlow.update {
            ViewModelState.Success.initial(GroupManagementState.Initial)
        }
    }

    /**
     * Called when the remote's group list leaves the screen. Nothing is dropped: the selection set
     * just before is read by the link and unlink calls that follow, and the work runs in
     * viewModelScope, which ends with the view model's owner.
     */
    fun release() {
    }

    /**
     * Stores the selection without publishing anything; call publishSelectedGroup to emit it.
     */
    fun setSelectedPosition(position: GroupPosition) {
        this.selectedPosition = position
    }

    /**
     * Mirrors linkGroupToRemote but calls unassignGroup without a group id, and reports errors
     * with the AssignGroupError types and the same loading tag.
     */
    fun unlinkGroupToRemote() {
        if (stateFlow.value is ViewModelState.Loading) {
            logger.info("unlinkGroupToRemote processing")
            return
        }
        viewModelScope.launch(context = dispatcher) {
            stateFlow.update {
                ViewModelState.Loading(loadingTag = "assign_remote_group")
            }
            val remoteGroupId = selectedPosition?.remoteGroupId ?: ""
            if (systemId.isEmpty() || remoteId.isEmpty() || remoteGroupId.isEmpty()) {
                logger.error("unlinkGroupToRemote ParameterError")
                stateFlow.update {
                    ViewModelState.Failure("", cause = AssignGroupError.ParameterError)
                }
                return@launch
            }
            // A non-empty remote group id from the stored selection is required, just as for
            // linking.
            val result = windowActuatorGroupRepository.unassignGroup(systemId, remoteId, remoteGroupId)
            try {
                if (result is Result.Success) {
                    stateFlow.update {
                        ViewModelState.Success(GroupManagementState.Linked)
                    }
                } else if (result is Result.Failure) {
                    val error = ViewModelException(ErrorCategory.EVENT, result.exception,
                        ErrorCodeMapper(result.exception), null)
                    logger.error("unlinkGroupToRemote network error ${error.localizedMessage}")
                    stateFlow.update {
                        ViewModelState.Failure("", cause = assignError(error.cause))
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
                logger.error("unlinkGroupToRemote network error ${error.localizedMessage}")
                stateFlow.update {
                    ViewModelState.Failure("", cause = assignError(error.cause))
                }
            }
        }
    }

    /**
     * A cause that is not an HttpException yields a null code and falls to OtherError; for
     * example, a 404 response maps to NotFoundError.
     */
    private fun groupError(cause: Throwable?): GetGroupError {
        return when ((cause as? HttpException)?.code()) {
            400 -> GetGroupError.BadRequestError
            404 -> GetGroupError.NotFoundError
            else -> GetGroupError.OtherError
        }
    }

    /**
     * Adds 403 as ForbiddenError, and maps 404 to DeviceNotFoundError rather than a generic
     * not-found error.
     */
    private fun remoteGroupError(cause: Throwable?): GetRemoteGroupError {
        return when ((cause as? HttpException)?.code()) {
            400 -> GetRemoteGroupError.BadRequestError
            404 -> GetRemoteGroupError.DeviceNotFoundError
            403 -> GetRemoteGroupError.ForbiddenError
            else -> GetRemoteGroupError.OtherError
        }
    }

    /**
     * Shared by both link and unlink; besides 400, 403 and 404, a 409 status maps to
     * ConflictError.
     */
    private fun assignError(cause: Throwable?): AssignGroupError {
        return when ((cause as? HttpException)?.code()) {
            400 -> AssignGroupError.BadRequestError
            404 -> AssignGroupError.NotFoundError
            403 -> AssignGroupError.ForbiddenError
            409 -> AssignGroupError.ConflictError
            else -> AssignGroupError.OtherError
        }
    }
}
