/*
 * Drives the module settings screen. On creation it loads the lock by the id in the shared state,
 * opens a lock connection, reads the attached module's type and enrollment, and turns the outcome
 * into view events posted on one LiveData. The branch taken depends on the module type and on
 * where the screen was entered from. Several branches write the action, error or serial number
 * into the same state object that the events then carry. Later user actions are mapped to module
 * actions on that state and posted the same way.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.Luna
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.ui.settings.enrollment.view.ModuleEnrollmentActivity.Companion.Source
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.EnrollmentStatus
import unnamed.LockFeature
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.ModuleSetting
import unnamed.awaitResult
import unnamed.awaitSingle
import unnamed.getOrNull

/**
 * The state object is changed in place by the reads and actions below, so every event that carries
 * state holds this same instance.
 */
class ModuleSettingViewModel constructor(
    val state: ModuleConfigViewState.ModuleSettings,
    val lockRepository: LockRepository,
    val dispatcher: CoroutineDispatcher,
    ) : ViewModel() {

    companion object {
        private val LOG = LoggerProvider.getLogger(javaClass)
    }

    /**
     * Shuts down the connection used by getCurrentModuleState when the view model is discarded;
     * clearing also cancels viewModelScope.
     */
    override fun onCleared() {
        connection.shutdown()
        super.onCleared()
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so these two fields must
     * stay above the init block. If they were moved below it, init would post to and launch
     * against uninitialized fields.
     */
    private val connection = ManagedLockConnection()
    /**
     * This is the single channel for all outcomes: Progress while loading, Failure when the lock
     * is missing, and Success wrapping a ViewEvent in every other case, including error events.
     */
    private val resultLiveData: MutableLiveData<OperationResult<ViewEvent?>> = MutableLiveData()

    init{
        // postValue hands the value to the main thread later. If the background read posts before
        // that dispatch, LiveData delivers only the latest value, so observers may never see this
        // Progress.
        resultLiveData.postValue(OperationResult.Progress.newProgress())
        getCurrentModuleState()
    }

    private fun getCurrentModuleState() {

        viewModelScope.launch(dispatcher) {
            // A missing lock ends the read with a Failure and no connection attempt.
            val lock = lockRepository.loadLockById(state.lockId)
            if (lock == null) {
                resultLiveData.postValue(OperationResult.Failure.withMessage("Unable to Get lock object"))
                return@launch
            }

            // retryCounter counts completed attempts. Each failure below 3 sets retry, and the
            // loop condition pre-increments, so failures at counts 0, 1 and 2 loop again. The
            // failure at count 3 posts BLE_ERROR, and 4 <= 3 then ends the loop, giving four
            // attempts in all.
            var retryCounter = 0
            var retry = false
            // Up to three retries while the module state cannot be read
            do {
                // Each pass reopens the connection. A Failure result follows the same retry rule
                // as an exception thrown while reading.
                when (connection.open(lock)) {
                    is Result.Success -> {
                        try {
                            val module = lock.moduleAndModuleState.awaitSingle()
                            // Cleared only after the module was read. An exception from a later
                            // step, such as the serial number read or the server update, still
                            // lands in the catch and retries.
                            retry = false
                            when (module.moduleType) {

                                "MODULE_TYPE_ZWAVE" -> {
                                    // Settings and access-schedule entries report the enrollment
                                    // read from the module to the server and then show it. The
                                    // confirmation flag is true only for access-schedule. Any
                                    // other entry source is treated as first-time Z-Wave setup.
                                    when (state.entryFrom) {
                                        Source.SETTINGS, Source.ACCESS_SCHEDULE -> {
                                            informServerOfScheduleAccessChange(lock, module.enrolledStatus)
                                            showModuleEnrollmentState(module.enrolledStatus, state.entryFrom == Source.ACCESS_SCHEDULE)
                                        }
                                        else -> {
                                            state.action = ModuleConfigViewState.ModuleAction.INITIAL_SETUP_ZWAVE_MODULE
                                            resultLiveData.postValue(OperationResult.Success(ViewEvent.InitialSetupZwaveModuleFound(state)))
                                        }
                                    }
                                }

                                "MODULE_TYPE_WIFI" -> {
                                    // A missing serial number is reported with the same BLE_ERROR
                                    // event as a failed connection, and it does not retry.
                                    val moduleSerialNumberResult = lock.externalModuleSerialNumber.awaitResult()
                                    val moduleSerialNumber = moduleSerialNumberResult.getOrNull()
                                    if (moduleSerialNumber == null) {
                                        state.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                                        resultLiveData.postValue(OperationResult.Success(ViewEvent.ErrorFetchingBleSettings(state)))
                                    } else {
                                        onWifiModuleFound(moduleSerialNumber)
                                    }
                                }

                                "MODULE_TYPE_NONE" -> onModuleNotFound()

                                else -> onModuleNotFound()

                            }
                        } catch (e: Exception) {
                            // retryCounter still holds the current attempt here; the increment
                            // happens in the loop condition.
                            if (retryCounter < 3) {
                                LOG.C("Ble Connection Attempt:- $retryCounter")
                                retry = true
                            } else {
                                state.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                                resultLiveData.postValue(OperationResult.Success(ViewEvent.ErrorFetchingBleSettings(state)))
                            }
                        }
                    }
                    is Result.Failure -> {
                        if (retryCounter < 3) {
                            LOG.C("Ble Connection Attempt:- $retryCounter")
                            retry = true
                        } else {
                            state.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                            resultLiveData.postValue(OperationResult.Success(ViewEvent.ErrorFetchingBleSettings(state)))
                        }
                    }
                }
            } while (retry && ++retryCounter <= 3)
        }
        connection.disconnect()
    }

    /**
     * Maps the enrolled flag to the lock's enrollment status and stores it through the repository,
     * then starts a sync of the lock's house data with the application context.
     */
    private suspend fun informServerOfScheduleAccessChange(lock: Lock, enrolled: Boolean) {
        val status = if (enrolled) {
            Lock.ModuleEnrollmentStatus.ENROLLED
        } else {
            Lock.ModuleEnrollmentStatus.UNENROLLED
        }
        lockRepository.setModuleEnrollmentStatus(lock, status)
        DatabaseSyncService.syncHouseData(Luna.getInstance().applicationContext, lock.houseID)
    }

    fun getLiveData(): LiveData<OperationResult<ViewEvent?>>{
        return resultLiveData
    }

    /**
     * Builds the two rows shown for a Z-Wave module: the removable module row with its enrollment
     * status, and the entry-code row with no status. For example, enrolled=true gives flags
     * false,true and true,true and posts ZwaveEnrolled, while enrolled=false sets all four flags
     * false and posts ZwaveUnEnrolled.
     */
    fun showModuleEnrollmentState(enrolled: Boolean, moduleStatusConfirmation: Boolean) {
        if (enrolled) {
            val data = ArrayList<ModuleSetting>()
            data.add(ModuleSetting(LockFeature.YALE_REMOVABLE_MODULE, EnrollmentStatus.ENROLLED, false, true))
            data.add(ModuleSetting(LockFeature.ENTRY_CODE_MANAGEMENT, null, true, true))
            resultLiveData.postValue(OperationResult.Success(ViewEvent.ZwaveEnrolled(data, moduleStatusConfirmation)))
        } else {
            val data = ArrayList<ModuleSetting>()
            data.add(ModuleSetting(LockFeature.YALE_REMOVABLE_MODULE, EnrollmentStatus.UN_ENROLLED,
                    false, false))
            data.add(ModuleSetting(LockFeature.ENTRY_CODE_MANAGEMENT, null, false, false))
            resultLiveData.postValue(OperationResult.Success(ViewEvent.ZwaveUnEnrolled(data, moduleStatusConfirmation)))
        }
    }

    /**
     * Records the user's choice on the shared state and posts it back as SettingAction, so the
     * view reads state.action. The when covers the sealed Action exhaustively, so adding an Action
     * object requires a branch here.
     */
    fun onAction(action: Action) {
        when (action) {
            Action.EnrollModule -> state.action = ModuleConfigViewState.ModuleAction.ENROLL
            Action.OpenLearnMore -> state.action = ModuleConfigViewState.ModuleAction.LEARN_MORE
            Action.RequestUnenroll -> state.action = ModuleConfigViewState.ModuleAction.UNENROLL
            Action.OpenEntryCodeManagement -> state.action = ModuleConfigViewState.ModuleAction.ENTRY_CODE_MANAGEMENT_OPTION
            Action.ConfirmUnenroll -> state.action = ModuleConfigViewState.ModuleAction.MODULE_CONFIRMATION_COMPLETED
        }
       resultLiveData.postValue( OperationResult.Success(ViewEvent.SettingAction(state)))
    }

    /**
     * Reached both for MODULE_TYPE_NONE and for any unrecognized type string.
     */
    fun onModuleNotFound() {
        state.action = ModuleConfigViewState.ModuleAction.MODULE_NOT_FOUND
       resultLiveData.postValue( OperationResult.Success(ViewEvent.ModuleNotFound(state)))
    }

    /**
     * The serial number is stored on the state before posting, so the WifiModuleFound event
     * carries it.
     */
    fun onWifiModuleFound(moduleSerialNumber: String) {
        state.action = ModuleConfigViewState.ModuleAction.WIFI_MODULE_FOUND
        state.moduleSerialNumber = moduleSerialNumber
        resultLiveData.postValue( OperationResult.Success(ViewEvent.WifiModuleFound(state)))
    }

    // View Event
    sealed class ViewEvent{
        /**
         * These events hold a reference to the shared state, not a snapshot. A later change made
         * through onAction therefore also shows in an event already delivered.
         */
        data class ErrorFetchingBleSettings(val state: ModuleConfigViewState.ModuleSettings): ViewEvent()

        data class ModuleNotFound(val state: ModuleConfigViewState.ModuleSettings): ViewEvent()

        data class SettingAction(val state: ModuleConfigViewState.ModuleSettings): ViewEvent()

        /**
         * The Z-Wave events carry the prepared rows and whether the screen was entered from the
         * access schedule.
         */
        data class ZwaveEnrolled(val data: ArrayList<ModuleSetting>,
                                 val moduleStatusConfirmation: Boolean): ViewEvent()

        data class ZwaveUnEnrolled(val data: ArrayList<ModuleSetting>,
                                   val moduleStatusConfirmation: Boolean): ViewEvent()

        data class WifiModuleFound(val state: ModuleConfigViewState.ModuleSettings): ViewEvent()

        data class InitialSetupZwaveModuleFound(val state: ModuleConfigViewState.ModuleSettings): ViewEvent()

        data class ShowNavigationBack(val state: ModuleConfigViewState.ModuleSettings): ViewEvent()
    }

    /**
     * Each Action is a stateless singleton, and onAction maps each one to exactly one
     * ModuleAction.
     */
    sealed class Action {
        object EnrollModule: Action()
        object RequestUnenroll: Action()
        object OpenEntryCodeManagement: Action()
        object OpenLearnMore: Action()
        object ConfirmUnenroll: Action()
    }

}
