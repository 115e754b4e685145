/*
 * Loads the lock by id on the given dispatcher, keeps its serial, and publishes each step of the
 * registration screen as an OperationResult in stateLiveData. Startup posts progress first. It
 * then posts a failure when no serial is found, or a SerialLookup success otherwise. Later user
 * actions post RegisterLock or InstallWebview for the fragment to act on.
 */
package com.bradalia.luna.ui.setup.lock.unity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.LockRepository

/**
 * This [ViewModel] is scoped to the lifecycle of the Unity Module registration instructions fragment.
 */
class UnityModuleRegInstructionsViewModel(
        io: CoroutineDispatcher,
        private val lockRepository: LockRepository,
        private val lockId: String?,
        private val clearExistingEntryCode: Boolean
) : ViewModel() {
    val stateLiveData = MutableLiveData<OperationResult<UnityModuleRegInstructionsFragment.ViewState>>()
    private var guideUrl: String? = null
    private var serial: String? = null

    init {
        // Set synchronously, so an observer sees progress before the background load finishes.
        stateLiveData.value = OperationResult.Progress.newInitializationProgressPercentage<UnityModuleRegInstructionsFragment.ViewState>(0f)
        viewModelScope.launch(io) {
            val lock: Lock? = lockRepository.loadLockById(lockId)
            serial = lock?.serial
            // A missing lock and a lock without a serial both land here, since lock?.serial is
            // null in either case.
            if (serial == null) {
                // postValue is needed because this block runs on the io dispatcher rather than the
                // main thread.
                stateLiveData.postValue(
                        OperationResult.Failure.newInitializationFailureWithCause("lock serial is null", null))
            } else {
                serial?.let {
                    stateLiveData.postValue(OperationResult.Success.newInitializationSuccess<UnityModuleRegInstructionsFragment.ViewState>(
                            UnityModuleRegInstructionsFragment.ViewState.SerialLookup(it), null))
                }
            }
        }
    }

    fun startRegistrationCheck() {
        // Posts nothing when the lock id is null.
        lockId?.let {
            OperationResult.Success.newInitializationSuccess<UnityModuleRegInstructionsFragment.ViewState>(
                    UnityModuleRegInstructionsFragment.ViewState.RegisterLock(it, this.clearExistingEntryCode))
        }
                ?.let { stateLiveData.postValue(it) }
    }

    /**
     * Set the guide URL.
     */
    fun setGuideUrl(url: String?) {
        guideUrl = url
    }

    fun openInstructionsWebview() {
        // Uses the serial stored by init; a tap posts nothing before the load finishes or when the
        // lock had no serial.
        serial?.let {
            OperationResult.Success.newInitializationSuccess<UnityModuleRegInstructionsFragment.ViewState>(
                    UnityModuleRegInstructionsFragment.ViewState.InstallWebview(it))
        }
                ?.let { stateLiveData.postValue(it) }
    }
}
