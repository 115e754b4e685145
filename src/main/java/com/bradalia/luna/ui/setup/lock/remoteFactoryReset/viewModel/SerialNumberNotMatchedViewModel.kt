/*
 * Drives the screen shown when the serial number did not match. It accepts only a
 * SerialNumberNotMatched state and starts with an Initial event. The user can then re-enter the
 * number or restart setup, and each choice is recorded on the shared state object before it is
 * emitted through the single LiveData returned by getState.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory

class SerialNumberNotMatchedViewModel(remoteFactoryResetViewStates: RemoteFactoryResetStates) : ViewModel() {

    private var state: MutableLiveData<OperationResult<Action>> = MutableLiveData()
    val states: RemoteFactoryResetStates.SerialNumberNotMatched

    sealed class Action {
        /**
         * Carries no data; it only signals the first render.
         */
        object Initial : Action()
        class ReenterSerialNumber(val states: RemoteFactoryResetStates) : Action()
        class RestartSetup(val states: RemoteFactoryResetStates) : Action()
    }

    init {
        // Any other state subtype makes construction throw, so states is always assigned
        // afterwards.
        if (remoteFactoryResetViewStates is RemoteFactoryResetStates.SerialNumberNotMatched) {
            states = remoteFactoryResetViewStates
            state = MutableLiveData(SuccessFactory.newEventSuccess(Action.Initial))
        } else {
            throw IllegalStateException("Other RemoteFactoryResetViewStates is not Handled by VerifySerialNumberViewModel")
        }
    }

    fun getState(): LiveData<OperationResult<Action>> = state

    fun reenterSerialNumber() {
        // The held state object itself is changed here, unlike in SendResetRequestViewModel. The
        // action stays set on that instance, and the event carries the same object.
        states.action = RemoteFactoryResetStates.SerialNumberMismatchAction.REENTER_SN
        state.postValue(SuccessFactory.newEventSuccess(Action.ReenterSerialNumber(states)))
    }

    fun restartSetup() {
        // A later call overwrites the action, so the state reflects whichever choice was made
        // last.
        states.action = RemoteFactoryResetStates.SerialNumberMismatchAction.RESTART_SETUP
        state.postValue(SuccessFactory.newEventSuccess(Action.RestartSetup(states)))
    }
}
