/*
 * Puts a lock into module enrollment mode over BLE as soon as the view model is created, and
 * reports progress as events on one LiveData: Idle, then CommandSent or CommandSendFailure, then
 * Done when the user confirms. The BLE work and the server update both run on the injected
 * dispatcher inside viewModelScope. Each one records an enrollment status through LockRepository
 * (PENDING, then ENROLLED) before syncing the lock's house. A failure is written onto the shared
 * parentViewState as BLE_ERROR so the observer can read it.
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
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.awaitSingle

class ModuleEnrollViewModel(
    private val lockRepository: LockRepository,
    private val parentViewState: ModuleConfigViewState.EnrollModule,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {
    val viewStateLiveData: LiveData<OperationResult<EnrollEvent>>
        get() = viewState
    private val viewState = MutableLiveData<OperationResult<EnrollEvent>>()
    /**
     * One connection holder is used by sendBleCommand and closed again in onCleared, so leaving
     * the screen mid-command also disconnects.
     */
    private val bleCommandSender = ManagedLockConnection()

    init {
        // Set synchronously, so Idle is the current value before the background command can post
        // anything.
        viewState.value = OperationResult.Success.newEventSuccess(EnrollEvent.Idle)
        sendBleCommand()
    }

    /**
     * Marks the lock ENROLLED and then syncs its house; any exception reaches the caller, and
     * processUserActionDone only logs it.
     */
    suspend fun informServerModuleEnrolled(lock: Lock) {
        lockRepository.setModuleEnrollmentStatus(
            lock,
            Lock.ModuleEnrollmentStatus.ENROLLED
        )
        DatabaseSyncService.syncHouse(lock.houseID)
    }

    /**
     * Emits Done at once and updates the server in the background, so the UI moves on even if that
     * update fails or the lock id no longer resolves to a lock; setting value directly requires
     * the main thread.
     */
    fun processUserActionDone() {
        val lock = lockRepository.loadLockById(parentViewState.lockId)
        viewState.value = OperationResult.Success.newEventSuccess(EnrollEvent.Done(parentViewState))
        viewModelScope.launch(dispatcher) {
            if (lock != null) {
                try {
                    informServerModuleEnrolled(lock)
                } catch (en: Exception) {
                    logger.error("Could not inform server that module is enrolled")
                }
            }
        }
    }

    private fun sendBleCommand() {
        viewModelScope.launch(dispatcher) {
            // An unknown lock id ends the job without a failure event or a disconnect, which
            // leaves Idle as the last state.
            val lock = lockRepository.loadLockById(parentViewState.lockId) ?: return@launch

            // Shared by the open failure and the exception path; unlike the false-result branch
            // below, it also logs.
            suspend fun reportBleError() {
                logger.error("Could not send ble command to put lock in enrollment mode")
                parentViewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                viewState.postValue(OperationResult.Success.newEventSuccess(EnrollEvent.CommandSendFailure(parentViewState)))
            }

            if (bleCommandSender.open(lock) is Result.Failure) {
                reportBleError()
            } else {
                // The try also covers the PENDING update and the house sync, so an exception from
                // either posts CommandSendFailure after CommandSent has already been posted.
                try {
                    val success = lock.putLockIntoEnrollmentMode().awaitSingle()

                    // A false result from the lock sets the same BLE_ERROR state as an exception
                    // does, but nothing is logged.
                    if (!success) {
                        parentViewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                        viewState.postValue(OperationResult.Success.newEventSuccess(EnrollEvent.CommandSendFailure(parentViewState)))
                    } else {
                        viewState.postValue(OperationResult.Success.newEventSuccess(EnrollEvent.CommandSent))

                        // Status becomes PENDING only after the lock has accepted the command;
                        // processUserActionDone later moves it to ENROLLED.
                        lockRepository.setModuleEnrollmentStatus(lock, Lock.ModuleEnrollmentStatus.PENDING)
                        DatabaseSyncService.syncHouse(lock.houseID)
                    }
                } catch (en: Exception) {
                    reportBleError()
                }
            }
            // Runs after both the success and the failure branches, so the connection is released
            // once the command has settled.
            bleCommandSender.disconnect()
        }
    }

    override fun onCleared() {
        bleCommandSender.disconnect()
    }

    companion object {
        val logger: Logger4 = LoggerProvider.getLogger(ModuleEnrollViewModel::class.java.simpleName)
    }

    /**
     * Idle and CommandSent carry no data, while Done and CommandSendFailure return parentViewState
     * so the observer can route using its lock id and error.
     */
    sealed class EnrollEvent {
        object Idle : EnrollEvent()
        object CommandSent : EnrollEvent()

        data class Done(val moduleConfigViewState: ModuleConfigViewState) : EnrollEvent()
        data class CommandSendFailure(val moduleConfigViewState: ModuleConfigViewState) : EnrollEvent()
    }
}
