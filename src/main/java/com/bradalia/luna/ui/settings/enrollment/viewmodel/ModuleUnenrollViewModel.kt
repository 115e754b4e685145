/*
 * Runs a module unenrollment for one lock and reports each outcome through a single LiveData of
 * OperationResult-wrapped UiState values. performUnenrollmentSteps first checks the lock policy
 * and may clear entry codes over BLE. It then updates entry-code management on the server and
 * finally asks the lock, over BLE, to enter unenrollment mode. A failure in any step writes an
 * error type into the shared parentViewState and posts CommandSendFailure carrying that same
 * object. The entryCodeStepFailed flag is how the entry-code steps stop the run, and
 * processUserActionDone later marks the module UNENROLLED.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.EnrollmentUpdater
import unnamed.LockPolicyRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.awaitSingle

class ModuleUnenrollViewModel constructor(
    private val lockRepository: LockRepository,
    private val lockPolicyRepository: LockPolicyRepository,
    private val parentViewState: ModuleConfigViewState.UnenrollModule,
    private val moduleEnrollmentRepository: EnrollmentUpdater,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Loading is posted from init, and Idle is posted once the lock accepts unenrollment mode.
     * Done comes from processUserActionDone and Finished from showFinished. Both Done and
     * CommandSendFailure wrap parentViewState, whose error field names the step that failed.
     */
    sealed class UiState {
        object Loading : UiState()
        object Idle : UiState()
        object Finished : UiState()

        data class Done(val moduleConfigViewState: ModuleConfigViewState) : UiState()
        data class CommandSendFailure(val moduleConfigViewState: ModuleConfigViewState) : UiState()
    }

    /**
     * Loaded once at construction. If it is null, each step returns at its first line without
     * posting anything, so the state stays at the Loading posted by init.
     */
    private var currentLock: Lock? = lockRepository.loadLockById(parentViewState.lockId)
    /**
     * Starts as an initialization progress result. Because init uses postValue, an observer can
     * briefly see this value before Loading arrives.
     */
    private val stateLiveData: MutableLiveData<OperationResult<UiState>> = MutableLiveData(OperationResult.Progress.ProgressFactory.newInitializationProgressStart())
    val state: LiveData<OperationResult<UiState>> get() = stateLiveData
    private val bleClient = ManagedLockConnection()
    /**
     * Set only by checkAndClearEntryCode and clearEntryCodes, and reset at the start of each
     * performUnenrollmentSteps run.
     */
    private var entryCodeStepFailed = false

    companion object {
        private val LOG = LoggerProvider.getLogger(ModuleUnenrollViewModel::class.java.simpleName)
    }

    init {
        stateLiveData.postValue(
            OperationResult.Success.SuccessFactory.newEventSuccess(
                UiState.Loading
            )
        )
    }

    /**
     * Opens BLE and awaits putLockIntoUnenrollmentMode. A true result sets the status to PENDING,
     * syncs the house and posts Idle. A connection failure, a false result or an exception each
     * post CommandSendFailure with BLE_ERROR.
     */
    private suspend fun sendBleCommandToUnenroll() {
        val lock = currentLock ?: return
        when (val bleConnectResult = bleClient.open(lock)) {
            is Result.Failure -> {
                LOG.error("Could not connect to lock by ble during unenrollment")
                parentViewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                stateLiveData.postValue(
                    OperationResult.Success.SuccessFactory.newEventSuccess(
                        UiState.CommandSendFailure(parentViewState)
                    )
                )
            }
            is Result.Success -> {
                try {
                    val resultValue :Boolean  = lock
                        .putLockIntoUnenrollmentMode()
                        .awaitSingle()

                    if (!resultValue) {
                        parentViewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                        stateLiveData.postValue(
                            OperationResult.Success.SuccessFactory.newEventSuccess(
                                UiState.CommandSendFailure(parentViewState)
                            )
                        )
                    } else {
                        lockRepository.setModuleEnrollmentStatus(
                            lock,
                            Lock.ModuleEnrollmentStatus.PENDING
                        )
                        // Runs only after the PENDING status has been written, and syncs the house
                        // the lock belongs to.
                        DatabaseSyncService.syncHouse(lock.houseID)
                        stateLiveData.postValue(
                            OperationResult.Success.SuccessFactory.newEventSuccess(
                                UiState.Idle
                            )
                        )
                    }
                } catch (e: Exception) {
                    LOG.error("Could not send command to put lock in unenrollment mode.")
                    parentViewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                    stateLiveData.postValue(
                        OperationResult.Success.SuccessFactory.newEventSuccess(
                            UiState.CommandSendFailure(parentViewState)
                        )
                    )
                }
            }
        }
        // Reached after both branches, so disconnect is called even when open failed.
        bleClient.disconnect()
    }

    /**
     * A failed policy fetch sets the flag and API_ERROR, then returns. On success, clearing
     * happens only when entryCodeManagementEnabled equals false. A true value skips clearing, and
     * so would null if the type allows it.
     */
    private suspend fun checkAndClearEntryCode() {
        val lock = currentLock ?: return
        when (val result = lockPolicyRepository.getLockPolicy(lock.id)) {
            is Result.Failure -> {
                LOG.warn("Fail to fetch current users choice")
                entryCodeStepFailed = true
                parentViewState.error = ModuleConfigViewState.ErrorType.API_ERROR
                stateLiveData.postValue(
                    OperationResult.Success.SuccessFactory.newEventSuccess(
                        UiState.CommandSendFailure(parentViewState)
                    )
                )
                return
            }
            is Result.Success -> {
                val currentUsersChoice = result.value.entryCodeManagementEnabled
                if (currentUsersChoice == false) {
                    LOG.error("fetch current users choice is External System")
                    clearEntryCodes()
                }
            }
        }
    }

    /**
     * Clears PIN codes over its own BLE open and disconnect pair. If open fails, the flag and
     * BLE_ERROR are set. A successful clear posts nothing, so the run continues silently.
     */
    private suspend fun clearEntryCodes() {
        val lock = currentLock ?: return
        when (val bleConnectResult = bleClient.open(lock)) {
            is Result.Failure -> {
                LOG.error("Could not connect to lock to send clear entry codes command")
                entryCodeStepFailed = true
                parentViewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                stateLiveData.postValue(
                    OperationResult.Success.SuccessFactory.newEventSuccess(
                        UiState.CommandSendFailure(parentViewState)
                    )
                )
            }
            is Result.Success -> {
                try {
                    // When the Single errors, doOnError posts CommandSendFailure with API_ERROR.
                    // If that error then surfaces from awaitSingle as an exception, the catch sets
                    // entryCodeStepFailed and the run stops before the server step.
                    lock.clearPinCodesRx(true)
                        .doOnError { e ->
                            LOG.error("Could not inform server to clear entry codes")
                            parentViewState.error = ModuleConfigViewState.ErrorType.API_ERROR
                            stateLiveData.postValue(
                                OperationResult.Success.SuccessFactory.newEventSuccess(
                                    UiState.CommandSendFailure(parentViewState)
                                )
                            )
                        }
                        .doOnSuccess { result ->
                        }
                        .awaitSingle()
                } catch (e: Exception) {
                    LOG.error("Could not get ble to send clear entry code command")
                    entryCodeStepFailed = true
                }
            }
        }
        bleClient.disconnect()
    }

    /**
     * ApiEmpty and ApiFailure both post API_ERROR, but no flag is set and nothing is returned.
     * performUnenrollmentSteps therefore still runs the BLE step, whose later post replaces this
     * failure state.
     */
    private suspend fun informServerOfOptionsChange() {
        val lock = currentLock ?: return
        val informResult = moduleEnrollmentRepository.updateEntryCodeManagement(
            useAugustAsEntryCodeManager = true,
            lockId = lock.id
        )
        if (informResult is ApiEmpty || informResult is ApiFailure) {
            LOG.error("Could not inform server of Entry Code Management change")
            parentViewState.error = ModuleConfigViewState.ErrorType.API_ERROR
            stateLiveData.postValue(
                OperationResult.Success.SuccessFactory.newEventSuccess(
                    UiState.CommandSendFailure(parentViewState)
                )
            )
        }
    }

    /**
     * Writes UNENROLLED and then syncs the lock's house. It is called only from
     * processUserActionDone.
     */
    private suspend fun informServerModuleUnenrolled(lock: Lock) {
        lockRepository.setModuleEnrollmentStatus(
            lock,
            Lock.ModuleEnrollmentStatus.UNENROLLED
        )
        DatabaseSyncService.syncHouse(lock.houseID)
    }

    /**
     * Order matters because entryCodeStepFailed is checked only after the entry-code steps. For
     * example, if the policy fetch fails, the flag becomes true and both the server update and the
     * BLE command are skipped. If the policy has management enabled, clearing is skipped and both
     * later steps run.
     */
    fun performUnenrollmentSteps() {
        viewModelScope.launch(dispatcher) {
            entryCodeStepFailed = false
            checkAndClearEntryCode()
            if (entryCodeStepFailed) return@launch
            informServerOfOptionsChange()
            sendBleCommandToUnenroll()
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread. Done is set synchronously before the
     * status update is launched on the dispatcher. The lock is reloaded from lockRepository rather
     * than taken from currentLock.
     */
    fun processUserActionDone() {
        val lock = lockRepository.loadLockById(parentViewState.lockId)
        stateLiveData.value =
            OperationResult.Success.SuccessFactory.newEventSuccess(
                UiState.Done(parentViewState)
            )

        viewModelScope.launch(dispatcher) {
            if (lock != null) {
                informServerModuleUnenrolled(lock)
            }
        }
    }

    /**
     * Posts Finished regardless of the current state; no step in this class calls it.
     */
    fun showFinished() {
        stateLiveData.postValue(
            OperationResult.Success.SuccessFactory.newEventSuccess(
                UiState.Finished
            )
        )
    }

    /**
     * Disconnects the shared ManagedLockConnection when the view model is cleared, in addition to
     * the disconnect at the end of each BLE step.
     */
    override fun onCleared() {
        bleClient.disconnect()
    }
}
