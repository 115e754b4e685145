/*
 * Loads a lock by id on the injected dispatcher as soon as the view model is built, then reports
 * the outcome as a UiState through LiveData. Only a lock whose is400SeriesLock() is true goes on:
 * it is opened through the connection, and on success its module type is awaited, giving Next for
 * any type other than "MODULE_TYPE_NONE" and Error otherwise. A null id, a lock that is not found
 * or a lock of another series gives NoLock. Retry is posted only when the screen asks for it, and
 * the connection is disconnected when the view model is cleared.
 */
package com.bradalia.luna.ui.setup.setupSteps

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.EnrollmentUpdater
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import kotlinx.coroutines.rx2.await

class ModuleDeterminationViewModel(
    val lockId: String?,
    val lockRepository: LockRepository,
    private val moduleEnrollmentRepository: EnrollmentUpdater,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Set by initLock on the background coroutine, so it stays null until loading ends, and also
     * when no lock has that id.
     */
    var lock: Lock? = null

    private val moduleDeterminer = ManagedLockConnection()

    sealed class UiState {
        object NoLock : UiState()
        object Error : UiState()
        object Retry : UiState()
        object Next : UiState()
    }

    /**
     * Updated with postValue because every update comes from the ioDispatcher coroutine or the
     * caller, not necessarily the main thread; several quick posts may reach observers only as the
     * last one.
     */
    val uiState = MutableLiveData<UiState>()

    init {
        initLock()
    }

    private fun initLock() {
        viewModelScope.launch(ioDispatcher) {
            if (lockId != null) {
                lock = lockRepository.loadLockById(lockId)
                lock?.let {
                    if (it.is400SeriesLock()) {
                        resolveNextFlow(it)
                    } else {
                        uiState.postValue(UiState.NoLock)
                    }
                } ?: uiState.postValue(UiState.NoLock)
            } else {
                uiState.postValue(UiState.NoLock)
            }
        }
    }

    private suspend fun resolveNextFlow(lock: Lock) {
        when (moduleDeterminer.open(lock)) {
            is Result.Success -> {
                // An error from the awaited module source ends up here, so it becomes Error
                // instead of failing the coroutine.
                try {
                    if (!noModuleInstalledInTheLock(lock)) {
                        uiState.postValue(UiState.Next)
                    } else {
                        // After getting success from moduleDeterminer.open() we expect to have Module on the lock. In case it doesn't - that is an error
                        uiState.postValue(UiState.Error)
                    }
                } catch (e: Exception) {
                    uiState.postValue(UiState.Error)
                }
            }
            is Result.Failure -> {
                uiState.postValue(UiState.Error)
            }
        }
    }

    private suspend fun noModuleInstalledInTheLock(lock: Lock) =
        lock.moduleAndModuleState.await().moduleType == "MODULE_TYPE_NONE"

    fun onRetry() {
        uiState.postValue(UiState.Retry)
    }

    /**
     * The connection is held for the whole life of the view model, so it is released here before
     * the base cleanup.
     */
    override fun onCleared() {
        moduleDeterminer.disconnect()
        super.onCleared()
    }
}
