/*
 * Runs the remote factory reset flow as a state machine. The screen hands a
 * RemoteFactoryResetStates value to processState, which routes it by type and posts every outcome
 * as an event on one LiveData. A state whose action is null is echoed back so the screen shows it.
 * A state carrying a user action is turned into the next state. Serial number checks and reset
 * requests run in viewModelScope on the injected dispatcher, and a sent request is followed by a
 * fresh status check.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.CurrentUserOwnerOfLock
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.FactoryResetStatus
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.FinishAndRestartSetup
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.GeneralErrorHandler
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.SendResetRequest
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.SerialNumberNotMatched
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.TakeUserToLock
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.UserTriedToQuit
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates.VerifySerialNumber
import com.bradalia.luna.utils.viewmodel.OperationResult
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.FactoryResetState
import unnamed.PairingEvent
import unnamed.RemoteFactoryResetRequestUseCase
import unnamed.Result
import unnamed.SerialNumberVerifier
import unnamed.success

class RemoteFactoryResetViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val verifySerialNumberUseCase: SerialNumberVerifier,
    val requestRemoteFactoryResetUseCase: RemoteFactoryResetRequestUseCase,
    private val serialNumber: String?,
    private val listOfScannedLocks: List<String>
) : ViewModel() {

    private val viewStateLiveData = MutableLiveData<OperationResult<RemoteFactoryResetStates>>()
    /**
     * Must be assigned before a TAKE_ME_TO_LOCK action is processed, because findHouseId and
     * findLockId read it and an unset lateinit throws.
     */
    lateinit var usersLock: List<Lock>

    /**
     * Scans the list and returns the houseID of the first lock whose serial equals the given one,
     * or null when none matches. findLockId below does the same for the lock id.
     */
    fun findHouseId(serialNumber: String?): String? {
        for (lock in usersLock) {
            if (serialNumber == lock.serial) {
                return lock.houseID
            }
        }
        return null
    }

    fun findLockId(serialNumber: String?): String? {
        for (lock in usersLock) {
            if (serialNumber == lock.serial) {
                return lock.id
            }
        }
        return null
    }

    fun getViewStateLiveData(): LiveData<OperationResult<RemoteFactoryResetStates>> = viewStateLiveData

    /**
     * Maps the verifier's answer onto a flow state: an owned lock becomes CurrentUserOwnerOfLock,
     * a resettable one becomes SendResetRequest, and an existing request becomes
     * FactoryResetStatus. The new states start with a null action so the screen shows them first.
     * A failure is returned unchanged and only retyped, which is why the unchecked cast is
     * suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun getStatusAndVerifySerialNumber(
        userConfirmedSerialNumber: String
    ): Result<RemoteFactoryResetStates, Throwable> {
        val result = verifySerialNumberUseCase.verifySerialNumber(userConfirmedSerialNumber)
        if (result.isSuccess) {
            val state = when (val status = result.value) {
                FactoryResetState.LockOwnerState -> CurrentUserOwnerOfLock(userConfirmedSerialNumber, null)
                FactoryResetState.ReadyToResetState -> SendResetRequest(userConfirmedSerialNumber, null)
                is FactoryResetState.FactoryResetStatusState -> FactoryResetStatus(status.factoryResetStatus)
            }
            return success(state)
        }
        return result as Result<RemoteFactoryResetStates, Throwable>
    }

    private fun processVerifySerialNumber(state: VerifySerialNumber) {
        // Locale.ROOT keeps the uppercasing independent of the device language, so the same typed
        // serial always yields the same string.
        val serialNumber = state.serialNumber?.uppercase(Locale.ROOT)

        // With no serial entered, the entry screen is shown again with nothing filled in.
        if (serialNumber == null) viewStateLiveData.postValue(OperationResult.Success.newEvent(VerifySerialNumber(null)))
        else {
            viewModelScope.launch(dispatcher) {
                val result = getStatusAndVerifySerialNumber(serialNumber)
                if (result.isSuccess) {
                    viewStateLiveData.postValue(OperationResult.Success.newEvent(result.value))
                }
                if (result.isFailure) {
                    // A verification failure is reported as a Failure event, while a failed reset
                    // request is posted as a Success carrying GeneralErrorHandler.
                    viewStateLiveData.postValue(OperationResult.Failure.newEventFailure("Failed to get remote reset status"))
                }
            }
        }
    }

    private fun makePostRequestAndHandleResponse(serialNumber: String, scannedLocks: List<String>) {
        viewModelScope.launch(dispatcher) {
            val requestResult = requestRemoteFactoryResetUseCase(serialNumber, scannedLocks)
            // A sent request is followed by a fresh status check of the lock
            val result = if (requestResult.isSuccess) {
                when (requestResult.value) {
                    PairingEvent.RequestSent -> getStatusAndVerifySerialNumber(serialNumber)
                    // A SerialNumberNotMatched reply is handled as a normal outcome, not an error:
                    // it becomes a SerialNumberNotMatched state with a null action so the mismatch
                    // screen is shown.
                    PairingEvent.SerialNumberNotMatched -> success(SerialNumberNotMatched(serialNumber, null))
                }
            } else {
                requestResult
            }
            if (result.isSuccess) {
                viewStateLiveData.postValue(OperationResult.Success.newEvent(result.value as RemoteFactoryResetStates))
            }
            if (result.isFailure) {
                viewStateLiveData.postValue(OperationResult.Success.newEvent(GeneralErrorHandler))
            }
        }
    }

    private fun processCurrentUserOwnerOfLock(state: CurrentUserOwnerOfLock) {
        when (state.action) {
            null -> viewStateLiveData.postValue(
                OperationResult.Success.newEvent(CurrentUserOwnerOfLock(state.serialNumber, null))
            )
            RemoteFactoryResetStates.LockOwnerAction.TAKE_ME_TO_LOCK -> {
                val houseId = findHouseId(state.serialNumber)
                val lockId = findLockId(state.serialNumber)

                // Both ids are needed to open the lock. If either is missing from usersLock, the
                // user goes back to serial entry with the serial already filled in.
                if (houseId != null && lockId != null) {
                    viewStateLiveData.postValue(
                        OperationResult.Success.newEvent(TakeUserToLock(state.serialNumber, houseId, lockId))
                    )
                } else {
                    viewStateLiveData.postValue(OperationResult.Success.newEvent(VerifySerialNumber(state.serialNumber)))
                }
            }
        }
    }

    private fun processSendResetRequest(state: SendResetRequest) {
        when (state.action) {
            null -> viewStateLiveData.postValue(
                OperationResult.Success.newEvent(SendResetRequest(state.serialNumber, null))
            )
            // The scanned locks come from the constructor, not from the state.
            RemoteFactoryResetStates.ResetRequestAction.SEND_REQUEST ->
                makePostRequestAndHandleResponse(state.serialNumber, listOfScannedLocks)
        }
    }

    private fun processSerialNumberNotMatched(state: SerialNumberNotMatched) {
        when (state.action) {
            null -> viewStateLiveData.postValue(
                OperationResult.Success.newEvent(SerialNumberNotMatched(state.serialNumber, null))
            )
            // Re-entering keeps the mismatched serial so the entry field starts with it.
            RemoteFactoryResetStates.SerialNumberMismatchAction.REENTER_SN ->
                viewStateLiveData.postValue(OperationResult.Success.newEvent(VerifySerialNumber(state.serialNumber)))
            RemoteFactoryResetStates.SerialNumberMismatchAction.RESTART_SETUP ->
                viewStateLiveData.postValue(OperationResult.Success.newEvent(FinishAndRestartSetup))
        }
    }

    fun processState(state: RemoteFactoryResetStates) {
        // The progress event is posted before routing. For branches that post synchronously, both
        // values may be queued before the main thread runs, and LiveData then delivers only the
        // later one.
        viewStateLiveData.postValue(OperationResult.Progress.newEventProgressStart("Processing the action"))

        // Only the listed states are handled. Any other, such as FactoryResetStatus or
        // GeneralErrorHandler, gets just the progress event.
        when (state) {
            is VerifySerialNumber -> processVerifySerialNumber(state)
            is SerialNumberNotMatched -> processSerialNumberNotMatched(state)
            is CurrentUserOwnerOfLock -> processCurrentUserOwnerOfLock(state)
            is SendResetRequest -> processSendResetRequest(state)
            is UserTriedToQuit -> viewStateLiveData.postValue(OperationResult.Success.newEvent(UserTriedToQuit))
            is FinishAndRestartSetup -> viewStateLiveData.postValue(OperationResult.Success.newEvent(FinishAndRestartSetup))
            else -> Unit
        }
    }
}
