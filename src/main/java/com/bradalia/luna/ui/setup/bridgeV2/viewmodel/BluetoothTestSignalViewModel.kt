/*
 * Loads one lock by its id on the injected dispatcher and exposes the outcome as LiveData for the
 * screen to observe. Construction starts the load, so observers first see a progress state and
 * later either a success holding a FoundedLock or a failure.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.viewmodel.OperationResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import unnamed.LockRepository

class BluetoothTestSignalViewModel(
    val lockId: String,
    val lockRepository: LockRepository,
    val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private var _result = MutableLiveData<OperationResult<UiState>>()
    val result: LiveData<OperationResult<UiState>> get() = _result

    init {
        getBleTestLock()
    }

    fun getBleTestLock() {
        // Set with value rather than posted, so the progress state is visible at once; this call
        // must therefore run on the main thread.
        _result.value =
            OperationResult.Progress.ProgressFactory.newInitializationProgress(0.0f)
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(lockId)
            val result = if (lock != null) {
                OperationResult.Success.SuccessFactory.newEventSuccess(
                    UiState.FoundedLock(lock = lock)
                )
            } else {
                OperationResult.Failure.FailureFactory.newEventFailure("unable to fetch lock")
            }
            // postValue is used because this line runs on the injected dispatcher, not the main
            // thread.
            _result.postValue(result)
        }
    }

    sealed class UiState {
        data class FoundedLock(val lock: Lock) : UiState()
    }
}
