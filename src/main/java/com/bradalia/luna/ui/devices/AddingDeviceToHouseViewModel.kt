/*
 * Sends a request to attach a device to an alarm and reports the outcome to observers as a stream
 * of events. addDeviceToHouse launches a coroutine on the injected dispatcher within the view
 * model's scope, calls the repository, and maps its Result to an OperationResult. On success the
 * returned device is emitted. A failure, whether the repository reports it or it is thrown while
 * the result is handled, emits a failure that carries only a message.
 */
package com.bradalia.luna.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import unnamed.AddDeviceToAlarmRequest
import unnamed.AlarmHubService
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.NotificationKind

class AddingDeviceToHouseViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val repository: AlarmHubService
) : ViewModel() {

    /**
     * Has no replay or buffer, so emit suspends until current collectors take each event, and an
     * event sent while nothing collects is lost.
     */
    private val mutableEvents: MutableSharedFlow<OperationResult<AlarmDevice>> =
        MutableSharedFlow()
    val events: SharedFlow<OperationResult<AlarmDevice>> = mutableEvents.asSharedFlow()

    fun addDeviceToHouse(data: AddDeviceToAlarmRequest, alarmId: String) =
        viewModelScope.launch(dispatcher) {
            logger.info("Adding device to alarm request")
            // The repository call itself is not guarded; only handling its result is.
            val successData = repository.addAlarmDevice(data, alarmId)
            // The computed result is neither returned nor stored; only the events emitted inside
            // each branch reach observers.
            val result = try {
                when (successData) {
                    is Result.Success -> {
                        OperationResult.Success(NotificationKind.EVENT, Unit).also {
                            mutableEvents.emit(
                                OperationResult.Success.create(successData.value)
                            )
                        }
                    }
                    is Result.Failure -> {
                        val error = ViewModelException(
                            operationType = NotificationKind.EVENT,
                            cause = successData.exception,
                            suplErrCode = ErrorCodeMapper(successData.exception)
                        )
                        logger.error("Error adding device to house")
                        OperationResult.Failure(error).also {
                            // Only the exception's localized message is passed on, not the
                            // ViewModelException itself.
                            mutableEvents.emit(OperationResult.Failure.withMessage(error.localizedMessage))
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers exceptions thrown while the success or failure is built or emitted, and
                // maps them the same way as a failure from the repository.
                val error = ViewModelException(
                    operationType = NotificationKind.EVENT,
                    cause = e,
                    suplErrCode = ErrorCodeMapper(e)
                )
                logger.error("Error adding device to house")
                OperationResult.Failure(error).also {
                    mutableEvents.emit(OperationResult.Failure.withMessage(error.localizedMessage))
                }
            }

        }

    companion object {
        private val logger = LoggerProvider.getLogger(javaClass)
    }
}
