/*
 * Backs serial-number entry. It accepts only a VerifySerialNumber state, first emits the stored
 * serial number (possibly null) so the field can be prefilled, then reports validation outcomes
 * and the final submission. Validity is decided by the caller and passed in as a Boolean. Unlike
 * the other two screens, events are set with value, so they are delivered synchronously and must
 * be set on the main thread.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory

class VerifySerialNumberViewModel(remoteFactoryResetViewStates: RemoteFactoryResetStates) : ViewModel() {
    /**
     * Public and mutable; submitSerialNumber writes the entered number into it.
     */
    var states: RemoteFactoryResetStates.VerifySerialNumber
    private var state: MutableLiveData<OperationResult<Event2>> = MutableLiveData()

    enum class ValidationResult {
       INVALID,
       VALID
    }

    sealed class Event2 {
        class Validated(val validationResult: ValidationResult): Event2()
        /**
         * The serial number may be null when the incoming state had none.
         */
        class SerialNumberEntered(val serialNumber: String?) : Event2()
        class Submit(val state: RemoteFactoryResetStates) : Event2()
    }

    init {
        if (remoteFactoryResetViewStates is RemoteFactoryResetStates.VerifySerialNumber) {
            states = remoteFactoryResetViewStates
            state = MutableLiveData(SuccessFactory.newEventSuccess(Event2.SerialNumberEntered(states.serialNumber)))
        } else {
            throw IllegalStateException("Other RemoteFactoryResetViewStates is not Handled by VerifySerialNumberViewModel")
        }
    }

    fun getState(): LiveData<OperationResult<Event2>> = state

    fun onSerialNumberValidated(isValid: Boolean) {
        if (isValid) {
            // Setting value off the main thread throws IllegalStateException.
            state.value = SuccessFactory.newEventSuccess(Event2.Validated(ValidationResult.VALID))
        } else {
            state.value = SuccessFactory.newEventSuccess(Event2.Validated(ValidationResult.INVALID))
        }
    }

    fun submitSerialNumber(serialNumber: String) {
        // The shared state is updated before emitting, so the Submit event and any other holder of
        // states see the new number.
        states.serialNumber = serialNumber
        state.value = SuccessFactory.newEventSuccess(Event2.Submit(states))
    }

    companion object {
        const val SERIAL_NUMBER_LENGTH = 8
    }

}
