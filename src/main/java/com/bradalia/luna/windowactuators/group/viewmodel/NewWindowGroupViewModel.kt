/*
 * Backs the screen that creates a window group: it loads a system's actuators, keeps the user's
 * selection on wrapper objects, derives the "all selected" and "continue enabled" flags, and sends
 * the selected actuator ids to group creation. getWindowActuatorList fills a private wrapper list.
 * selectAll and updateCheckBoxState read or change the isSelected flags on that same list, and
 * setGroupListDataAndName reads them to build the request. Every result goes out through one
 * StateFlow of ViewModelState wrapping a UiState. The Loading value also acts as a guard, so a
 * load or create call is ignored while another one is running.
 */
package com.bradalia.luna.windowactuators.group.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.group.CreateGroupException
import com.bradalia.luna.windowactuators.model.group.WindowActuatorWrapInfo
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.NewWindowGroupRepository
import unnamed.ActuatorRepository as WindowActuatorRepository

/**
 * systemId scopes both the actuator fetch and the group creation, so one instance serves exactly
 * one system.
 */
class NewWindowGroupViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val systemId: String,
    private val actuatorRepository: WindowActuatorRepository,
    private val newWindowGroupRepository: NewWindowGroupRepository
) : ViewModel() {

    /**
     * WindowActuatorListData carries the whole list and is sent after a load or selectAll.
     * CheckBoxState carries only the two flags, because the list objects themselves were changed
     * in place.
     */
    sealed class UiState {
        data class WindowActuatorListData(
            val list: List<WindowActuatorWrapInfo>,
            val isAllDevicesSelected: Boolean,
            val isContinueButtonEnabled: Boolean
        ) : UiState()

        object Created : UiState()

        data class CheckBoxState(
            val isAllDevicesSelected: Boolean,
            val isContinueButtonEnabled: Boolean
        ) : UiState()

        object Idle : UiState()
    }

    /**
     * Starts as Success(Idle) rather than Loading, so the first call to getWindowActuatorList
     * passes the Loading guard.
     */
    private val _viewState: MutableStateFlow<ViewModelState<UiState>> =
        MutableStateFlow(ViewModelState.Success.of(UiState.Idle))

    val viewState = _viewState.asStateFlow()

    /**
     * Holds the wrappers between calls; isSelected is mutated on these objects, and this list is
     * the only source for the flags and for the ids sent to createGroup. It is replaced as a whole
     * only after a successful load.
     */
    private var windowActuatorWrapInfoList: List<WindowActuatorWrapInfo> = listOf()

    /**
     * Loads the window actuators of the system sorted by location name and keeps earlier selections.
     */
    fun getWindowActuatorList() {
        // ignore the call while another request is running
        if (_viewState.value is ViewModelState.Loading) {
            logger.debug("mViewState is Processing - getWindowActuatorList")
            return
        }
        // Loading is set before the coroutine is launched, so a second call made before the
        // coroutine starts already sees Loading and returns; the tag tells observers which request
        // is pending.
        _viewState.updateAndGet { ViewModelState.Loading.withTag("get_actuator_list") }

        viewModelScope.launch(dispatcher) {
            val result: Result<List<WindowActuatorActuator>> =
                actuatorRepository.getActuators(systemId)
            try {
                when (result) {
                    is Result.Success -> {
                        // Fresh wrappers are built from the result. The header logic below
                        // compares each item only with the one before it, so it relies on this
                        // sort placing equal location names next to each other.
                        val newList =
                            result.value.map { WindowActuatorWrapInfo(it) }.sortedWith(LocationNameComparator())
                        // The flags start optimistic and are cleared per item, so an empty list
                        // yields all-selected true and continue false. locationName starts as a
                        // non-null string, so a first actuator whose location is null is still
                        // marked to show its header.
                        var isAllDevicesSelected = true
                        var isContinueButtonEnabled = false
                        var locationName: String? = ""

                        newList.forEach { newActuatorInfo ->
                            val oldIndex = windowActuatorWrapInfoList.indexOf(newActuatorInfo)
                            if (oldIndex > -1 && windowActuatorWrapInfoList[oldIndex].isSelected)
                                newActuatorInfo.isSelected = true
                            // Example: three actuators with one selected give isAllDevicesSelected
                            // false and isContinueButtonEnabled true.
                            if (newActuatorInfo.isSelected) isContinueButtonEnabled = true else isAllDevicesSelected =
                                false
                            // A header shows when the location name differs from the previous
                            // item's; locations A, A, B give true, false, true.
                            newActuatorInfo.isShownLocationName =
                                newActuatorInfo.actuator.location?.locationName != locationName
                            locationName = newActuatorInfo.actuator.location?.locationName
                        }
                        // The old list is kept until this point because the loop above looks up
                        // previous selections in it.
                        windowActuatorWrapInfoList = newList
                        _viewState.updateAndGet {
                            ViewModelState.Success.of(
                                UiState.WindowActuatorListData(
                                    windowActuatorWrapInfoList,
                                    isAllDevicesSelected,
                                    isContinueButtonEnabled
                                )
                            )
                        }
                    }
                    is Result.Failure -> {
                        // A failed result is wrapped with the EVENT category and a mapped code,
                        // and that code becomes the Failure tag so observers can tell errors
                        // apart.
                        val viewModelException = ViewModelException(
                            ErrorCategory.EVENT,
                            result.error,
                            ErrorCodeMapper.invoke(result.error),
                            null
                        )
                        logger.debug("get window actuator list error: ${viewModelException.errorCode}")
                        _viewState.updateAndGet {
                            ViewModelState.Failure(
                                viewModelException.message,
                                tag = viewModelException.errorCode
                            )
                        }
                    }
                }
            } catch (exception: Exception) {
                // Failures thrown while the result is handled are reported the same way as a
                // Failure result.
                val viewModelException = ViewModelException(
                    ErrorCategory.EVENT,
                    exception,
                    ErrorCodeMapper.invoke(exception),
                    null
                )
                logger.debug("get window actuator list error: ${viewModelException.errorCode}")
                _viewState.updateAndGet {
                    ViewModelState.Failure(
                        viewModelException.message,
                        tag = viewModelException.errorCode
                    )
                }
            }
        }
    }

    /**
     * Recounts both flags from the current wrappers after the UI has toggled individual items, and
     * emits only CheckBoxState because the list objects are already up to date.
     */
    @UiThread
    fun updateCheckBoxState() {
        var isAllDevicesSelected = true
        var isContinueButtonEnabled = false
        for (actuatorInfo in windowActuatorWrapInfoList) {
            if (!actuatorInfo.isSelected) {
                isAllDevicesSelected = false
                continue
            }
            isContinueButtonEnabled = true
        }
        _viewState.updateAndGet {
            ViewModelState.Success.of(
                UiState.CheckBoxState(
                    isAllDevicesSelected,
                    isContinueButtonEnabled
                )
            )
        }
    }

    /**
     * Sets every wrapper, then uses the argument for both flags directly instead of recounting
     * them.
     */
    fun selectAll(isAllDevicesSelected: Boolean) {
        windowActuatorWrapInfoList.forEach { it.isSelected = isAllDevicesSelected }
        _viewState.updateAndGet {
            ViewModelState.Success.of(
                UiState.WindowActuatorListData(
                    windowActuatorWrapInfoList,
                    isAllDevicesSelected,
                    isAllDevicesSelected
                )
            )
        }
    }

    /**
     * Creates a group named groupName from the currently selected actuators and emits Created on
     * success.
     */
    fun setGroupListDataAndName(
        groupName: String
    ) {
        // ignore the call while another request is running
        if (_viewState.value is ViewModelState.Loading) {
            logger.info("another action is calling")
            return
        }
        _viewState.updateAndGet { ViewModelState.Loading.withTag("set_group_list_and_name") }

        viewModelScope.launch(dispatcher) {
            // The ids are read inside the coroutine, so they reflect the selection at the moment
            // the request runs, in list order.
            val listOfActuatorId = windowActuatorWrapInfoList.filter { it.isSelected }.map { it.actuator.actuatorId }
            val result = newWindowGroupRepository.createGroup(systemId, groupName, listOfActuatorId)
            try {
                when (result) {
                    is Result.Success -> {
                        _viewState.updateAndGet {
                            ViewModelState.Success.of(
                                UiState.Created
                            )
                        }
                    }
                    is Result.Failure -> {

                        val e = ViewModelException(
                            ErrorCategory.EVENT,
                            result.error,
                            ErrorCodeMapper.invoke(result.error),
                            null
                        )
                        logger.debug("setGroupListDataAndName error: ${e.errorCode}")

                        // Only a retrofit HttpException cause yields a status code; any other
                        // cause gives null and falls through to the default error.
                        val exceptionError =
                            (e.cause as? HttpException)?.code()?.toInt()

                        // HTTP 409: a group with this name already exists
                        if (exceptionError == 409) {
                            // Status 409 is reported as GroupAlreadyExistException so the UI can
                            // treat a duplicate name differently from other errors.
                            _viewState.updateAndGet {
                                ViewModelState.Failure.from(
                                    "",
                                    CreateGroupException.GroupAlreadyExistException
                                )
                            }
                        } else {
                            // Any other failure carries the wrapped exception's message and
                            // DefaultException.
                            _viewState.updateAndGet {
                                ViewModelState.Failure.from(
                                    e.message,
                                    CreateGroupException.DefaultException
                                )
                            }
                        }
                    }
                }
            } catch (exception: Exception) {
                // Thrown exceptions go through the same 409 check as Failure results, so both
                // paths report a duplicate name the same way.
                val e = ViewModelException(
                    ErrorCategory.EVENT,
                    exception,
                    ErrorCodeMapper.invoke(exception),
                    null
                )
                logger.debug("setGroupListDataAndName error: ${e.errorCode}")

                val exceptionError =
                    (e.cause as? HttpException)?.code()?.toInt()

                // HTTP 409: a group with this name already exists
                if (exceptionError == 409) {
                    _viewState.updateAndGet {
                        ViewModelState.Failure.from(
                            "",
                            CreateGroupException.GroupAlreadyExistException
                        )
                    }
                } else {
                    _viewState.updateAndGet {
                        ViewModelState.Failure.from(
                            e.message,
                            CreateGroupException.DefaultException
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and named with the class's simple name.
         */
        private val logger = LoggerFactory.getLogger(NewWindowGroupViewModel::class.java.simpleName)
    }
}
