/*
 * Loads keypad capabilities by serial number and reports them as OperationResult events through
 * LiveData. Each request launches a coroutine on the given dispatcher in viewModelScope and calls
 * the repository. A Success is re-wrapped as an event success. A Failure or a thrown exception
 * becomes an event failure that carries only the error's localized message.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ErrorCodeMapper
import unnamed.KeypadCapabilitiesEntity
import unnamed.KeypadCapabilitiesRepository
import unnamed.NotificationKind

class KeypadCapabilitiesViewModel(
    private var keypadCapabilitiesRepository: KeypadCapabilitiesRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Returns a new LiveData on every call, empty at first and filled later from the background
     * coroutine. Callers must observe this returned instance, because nothing else keeps it. A
     * null serial number is passed to the repository unchanged.
     */
    fun getKeypadCapablities(serialNumber: String?): LiveData<OperationResult<KeypadCapabilitiesEntity?>> {
        val capabilitiesData =
            MutableLiveData<OperationResult<KeypadCapabilitiesEntity?>>()

        viewModelScope.launch(dispatcher) {
            val keypadCapabilities =
                keypadCapabilitiesRepository.getKeypadCapabilities(keypadSerialNumber = serialNumber)
            val operationType = NotificationKind.EVENT

            try {
                when (keypadCapabilities) {
                    is Result.Success -> {
                        val data = keypadCapabilities.value
                        // The entity may be null, and a null entity is still posted as a success.
                        capabilitiesData.postValue(OperationResult.Success.SuccessFactory.newEventSuccess(data))
                        OperationResult.Success(operationType, Unit)
                    }

                    is Result.Failure -> {
                        // Wraps the repository error so ErrorCodeMapper can attach a supplementary
                        // code. Observers, though, receive only the localized message text.
                        val viewModelException = ViewModelException(
                            operationType = operationType,
                            cause = keypadCapabilities.error,
                            suplErrCode = ErrorCodeMapper(keypadCapabilities.error)
                        )

                        capabilitiesData.postValue(
                            OperationResult.Failure.FailureFactory.newEventFailure(
                                viewModelException.error.localizedMessage
                            )
                        )
                        OperationResult.Failure(viewModelException)
                    }
                }
            } catch (e: Exception) {
                // Covers exceptions raised while handling the result. They are reported to
                // observers in the same message-only form as repository failures.
                val viewModelException = ViewModelException(
                    operationType = operationType,
                    cause = e,
                    suplErrCode = ErrorCodeMapper(e)
                )
                capabilitiesData.postValue(OperationResult.Failure.FailureFactory.newEventFailure(viewModelException.error.localizedMessage))
                OperationResult.Failure(viewModelException)
            }
        }
        return capabilitiesData
    }

}
