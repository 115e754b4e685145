/*
 * Loads a lock by id on the worker dispatcher, then asks that lock's master code manager whether a
 * master code exists, and if none does, writes a freshly generated random digit PIN to the lock's
 * master pin slot. Progress, success and failure all go to one LiveData that the fragment reads
 * through getState. mLock and mMasterCodeManager are assigned only after the lock loads, so
 * fetchMasterCode, setMasterCode and reportFailure run only after that point. The connection
 * holder handed to the manager is shut down in onCleared.
 */
package com.bradalia.luna.ui.setup.lock.masterCodeManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.Result
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ErrorCodeMapper
import unnamed.LockMasterCodeManager
import unnamed.LockRepository
import unnamed.LockSetupAnalytics
import unnamed.LockSetupStep
import unnamed.ManagedLockConnection
import unnamed.NotificationKind
import unnamed.OperationOutcome2
import unnamed.LoggerProvider
import unnamed.Logger4

class MasterCodeSetupFragmentViewModel constructor(
    private val mLockId: String?,
    private val mLockRepository: LockRepository,
    private val mWorkerDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Assigned only inside the init coroutine once the lock is found; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLock: Lock
    private lateinit var mMasterCodeManager: LockMasterCodeManager
    /**
     * Shared with LockMasterCodeManager and shut down in onCleared.
     */
    private val jobs = ManagedLockConnection()
    /**
     * Written with postValue from worker coroutines after the initial value.
     */
    private var state: MutableLiveData<OperationResult<ViewState>> = MutableLiveData()

    init {
        // Set before the load starts, so an observer sees progress until the first posted result
        // replaces it.
        state.value = OperationResult.Progress.started()
        viewModelScope.launch(mWorkerDispatcher) {
            val lock = mLockRepository.loadLockById(mLockId)
            // On a missing lock, mLock stays unassigned and no master code step runs.
            if (lock == null) {
                val errMsg = "Lock for lock id $mLockId could not be found"
                LOG.error(errMsg)
                state.postValue(OperationResult.Failure.withMessage(errMsg))
                return@launch
            }
            mLock = lock
            mMasterCodeManager = LockMasterCodeManager(jobs, mLock)
            fetchMasterCode()
        }
    }

    private suspend fun fetchMasterCode() {
        val masterCodeManagerResult = mMasterCodeManager.hasMasterCode()
        try {
            when (masterCodeManagerResult) {
                is Result.Success -> {
                    // Three outcomes: an existing code gives Success; no code and a null pinLength
                    // give Failure; otherwise a PIN is generated and setMasterCode posts its own
                    // progress and result.
                    if (masterCodeManagerResult.value) {
                        state.postValue(OperationResult.Success.create(ViewState.Success))
                    } else if (mLock.pinLength == null) {
                        val errMsg = "Master code not set: pin length could not be found."
                        state.postValue(OperationResult.Failure.withMessage(errMsg))
                    } else {
                        setMasterCode(generatePin(mLock.pinLength))
                    }
                    OperationResult.Success(NotificationKind.EVENT, Unit, null)
                }
                is Result.Failure -> {
                    val operationException = ViewModelException(
                        NotificationKind.EVENT,
                        masterCodeManagerResult.error,
                        ErrorCodeMapper(masterCodeManagerResult.error),
                        null
                    )
                    // mLock is assigned before fetchMasterCode is called, so reportFailure can
                    // read its serial here.
                    reportFailure(LockSetupStep.AG_LOCK_SETUP_MASTER_CODE_HAS_MASTER_CODE_FAILURE)
                    // The failure message shown to the observer is the wrapped error's localized
                    // message.
                    state.postValue(OperationResult.Failure.withMessage(operationException.error.localizedMessage))
                    OperationResult.Failure(operationException)
                }
            }
        } catch (e: Exception) {
            val operationException = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            reportFailure(LockSetupStep.AG_LOCK_SETUP_MASTER_CODE_HAS_MASTER_CODE_FAILURE)
            state.postValue(OperationResult.Failure.withMessage(operationException.error.localizedMessage))
            OperationResult.Failure(operationException)
        }
    }

    private fun setMasterCode(pin: String) {
        // Posted before the capability check, so with null capabilities the observer sees this
        // progress and then the failure.
        state.postValue(OperationResult.Progress.newProgress(0.0f))

        val capabilities = mLock.capabilities
        if (capabilities == null) {
            val errMsg = "Master code not set: capabilities could not be found."
            state.postValue(OperationResult.Failure.withMessage(errMsg))
            return
        }

        // Starts a separate coroutine, so the caller returns without waiting for the write; the
        // work is cancelled with viewModelScope.
        viewModelScope.launch(mWorkerDispatcher) {
            // The slot number comes from the lock's capabilities and decides where the PIN is
            // stored.
            val masterCodeManagerResult = mMasterCodeManager.setMasterCode(pin, capabilities.masterPinSlot)
            try {
                when (masterCodeManagerResult) {
                    is Result.Success -> {
                        state.postValue(OperationResult.Success.create(ViewState.Success))
                        OperationResult.Success(NotificationKind.EVENT, Unit, null)
                    }
                    is Result.Failure -> {
                        val operationException = ViewModelException(
                            NotificationKind.EVENT,
                            masterCodeManagerResult.error,
                            ErrorCodeMapper(masterCodeManagerResult.error),
                            null
                        )
                        reportFailure(LockSetupStep.AG_LOCK_SETUP_MASTER_CODE_SET_MASTER_CODE_FAILURE)
                        state.postValue(OperationResult.Failure.withMessage(operationException.error.localizedMessage))
                        OperationResult.Failure(operationException)
                    }
                }
            } catch (e: Exception) {
                val operationException = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                reportFailure(LockSetupStep.AG_LOCK_SETUP_MASTER_CODE_SET_MASTER_CODE_FAILURE)
                state.postValue(OperationResult.Failure.withMessage(operationException.error.localizedMessage))
                OperationResult.Failure(operationException)
            }
        }
    }

    // Builds a code of random digits with the given length
    fun generatePin(pinLength: Int?): String {
        // A null length returns this empty string; a zero or negative length also yields it, since
        // 1..pinLength is then an empty range.
        var pin = ""
        if (pinLength == null) {
            LOG.warn("pinLength is null")
            return pin
        }
        val random = SecureRandom().asKotlinRandom()
        for (i in 1..pinLength) {
            // Each digit is drawn uniformly from 0 to 9; for pinLength 4 the loop appends four
            // digits such as "0372", keeping leading zeros because the PIN is a string.
            val randomNumber = (0..9).random(random)
            pin += randomNumber
        }
        return pin
    }

    /**
     * Exposed as read-only LiveData so only this ViewModel posts states.
     */
    fun getState(): LiveData<OperationResult<ViewState>> = state

    /**
     * Records a FAILED setup outcome tagged with the given step, the LOCK device type and the lock
     * serial.
     */
    private fun reportFailure(failureType: LockSetupStep) {
        LockSetupAnalytics.logSetupOutcome(
            failureType,
            OperationOutcome2.FAILED,
            CapabilitiesInput(deviceType = AugDeviceType.LOCK.toString(), serialNumber = mLock.serial)
        )
    }

    override fun onCleared() {
        // Ends the shared connection holder when the ViewModel is discarded.
        jobs.shutdown()
        super.onCleared()
    }

    companion object {
        val LOG: Logger4 = LoggerProvider.getLogger(MasterCodeSetupFragmentViewModel::class.java)
    }

    /**
     * Success is the only view state; progress and failure are carried by the OperationResult
     * wrapper.
     */
    sealed class ViewState {
        object Success : ViewState()
    }
}
