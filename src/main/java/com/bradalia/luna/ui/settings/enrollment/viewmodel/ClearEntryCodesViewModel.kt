/*
 * Clears all PIN codes on a lock as soon as the view model is created and reports the outcome
 * through result. It loads the lock by the id in viewState, opens a connection with
 * ManagedLockConnection, then awaits the lock's clear command, posting one value per outcome.
 * Connection and command failures set viewState.error to BLE_ERROR and are still posted as
 * OperationResult.Success carrying ClearEntryCodesCompleteWithError. Only a missing lock posts
 * OperationResult.Failure.
 */
package com.bradalia.luna.ui.settings.enrollment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.ui.settings.enrollment.model.ModuleConfigViewState
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult

import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.CoroutineDispatcher
import unnamed.LockRepository
import unnamed.ManagedLockConnection
import unnamed.awaitSingle
import kotlinx.coroutines.launch

class ClearEntryCodesViewModel(
    val viewState: ModuleConfigViewState.ClearEntryCodes,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val resultLiveData = MutableLiveData<OperationResult<ClearEntryCodesResult>>()
    val result: LiveData<OperationResult<ClearEntryCodesResult>>
        get() = resultLiveData

    private val bleConnector = ManagedLockConnection()

    /**
     * Each instance starts the clear once, at construction. Calling clearEntryCodesAndInformServer
     * again launches a separate run.
     */
    init {
        clearEntryCodesAndInformServer()
    }

    fun clearEntryCodesAndInformServer() {
        // postValue is used throughout because this body runs on the injected dispatcher, not
        // necessarily on the main thread.
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.loadLockById(viewState.lockId)
            if (lock == null) {
                LOGGER.error("Failure to get lock object")
                resultLiveData.postValue(OperationResult.Failure.withMessage("No lock object found"))
                return@launch
            }

            // First connect to the device then clear codes.
            // Either success or failure, communicate that to the view
            when (bleConnector.open(lock)) {
                is Result.Success -> {
                    // Guards against reporting the error twice. doOnError posts the error result
                    // first, and if awaitSingle then throws, the catch sees this flag and only
                    // logs and sets the error.
                    var errorPosted = false
                    try {
                        lock.clearPinCodesRx(true)
                            .doOnError {
                                viewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                                resultLiveData.postValue(OperationResult.Success.create(ClearEntryCodesResult.ClearEntryCodesCompleteWithError(viewState)))
                                errorPosted = true
                            }
                            .doOnSuccess {
                                resultLiveData.postValue(OperationResult.Success.create(ClearEntryCodesResult.ClearEntryCodesComplete(viewState)))
                            }
                            .awaitSingle()
                    } catch (ex: Exception) {
                        LOGGER.error("Could not send ble command to clear pins.")
                        // The catch also covers exceptions thrown before doOnError ran. In that
                        // case it posts the error result itself.
                        viewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                        if (!errorPosted) {
                            resultLiveData.postValue(OperationResult.Success.create(ClearEntryCodesResult.ClearEntryCodesCompleteWithError(viewState)))
                        }
                    }
                }
                is Result.Failure -> {
                    LOGGER.error("Could not connect to the lock by ble.")
                    viewState.error = ModuleConfigViewState.ErrorType.BLE_ERROR
                    resultLiveData.postValue(OperationResult.Success.create(ClearEntryCodesResult.ClearEntryCodesCompleteWithError(viewState)))
                }
            }
        }
    }

    /**
     * Both outcomes carry the same viewState, so the view can read viewState.error from either.
     * The subtype is what tells success from failure.
     */
    sealed class ClearEntryCodesResult {
        data class ClearEntryCodesComplete(val viewState: ModuleConfigViewState.ClearEntryCodes): ClearEntryCodesResult()
        data class ClearEntryCodesCompleteWithError(val viewState: ModuleConfigViewState.ClearEntryCodes): ClearEntryCodesResult()
    }

    companion object {
        val LOGGER: AppLogger = AppLoggerFactory.getLogger(ClearEntryCodesViewModel::class.java.simpleName)
    }
}
