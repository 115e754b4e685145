/*
 * Sends an "activate" action for one alarm through the service and publishes the outcome as a
 * single state flow. Screens read uiState, which starts as an initialization progress value, and
 * call activateAlarm. Each call launches its own coroutine and then replaces the state with either
 * a success event holding the response or a failure message. A Failure result and an exception
 * thrown while handling the result both go through ViewModelException and ErrorCodeMapper to build
 * that message.
 */
package com.bradalia.luna.alarms.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ActionRequestDto
import unnamed.AlarmHubService
import unnamed.ErrorCodeMapper
import unnamed.MessageResponse
import unnamed.NotificationKind

class PanicButtonViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {

    /**
     * Only this class writes the state; it holds just the latest outcome.
     */
    private val mutableState = MutableStateFlow<OperationResult<MessageResponse>>(
        OperationResult.Progress.newInitializationProgressWithValue()
    )
    /**
     * Read-only view, so observers cannot change the state.
     */
    val uiState: StateFlow<OperationResult<MessageResponse>> = mutableState.asStateFlow()

    /**
     * Runs on the injected dispatcher inside viewModelScope, so the work is cancelled when the
     * view model is cleared. The Job lets callers wait for it or cancel it.
     */
    fun activateAlarm(alarmId: String): Job = viewModelScope.launch(dispatcher) {
        val actionDto = ActionRequestDto("activate")
        // Only the handling of the result is guarded; the request itself is not
        val result = repository.setAlarmSettings(actionDto, alarmId)
        try {
            when (result) {
                is Result.Success -> {
                    val response = result.value
                    // Replaces the whole state whatever it held before; repeated calls keep only
                    // the newest result.
                    mutableState.update { OperationResult.Success.newEventSuccess(response) }
                }

                is Result.Failure -> {
                    val viewModelException = ViewModelException(
                        operationType = NotificationKind.EVENT,
                        cause = result.error,
                        suplErrCode = ErrorCodeMapper(result.error)
                    )
                    mutableState.update { OperationResult.Failure.withMessage(viewModelException.localizedMessage) }
                }
            }
        } catch (exception: Exception) {
            // Turns any exception thrown in the try block into the same kind of failure state as
            // the Failure branch.
            val viewModelException = ViewModelException(
                operationType = NotificationKind.EVENT,
                cause = exception,
                suplErrCode = ErrorCodeMapper(exception)
            )
            mutableState.update { OperationResult.Failure.withMessage(viewModelException.localizedMessage) }
        }
    }
}
