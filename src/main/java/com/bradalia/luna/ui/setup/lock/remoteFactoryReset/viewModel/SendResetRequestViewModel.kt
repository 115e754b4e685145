/*
 * Drives the send-reset-request screen. It accepts only a SendResetRequest state and opens with an
 * event carrying that state's serial number. After that it emits a learn-more or a submit event as
 * the user acts. Every event goes through one LiveData as SuccessFactory.newEventSuccess, so the
 * view observes getState and branches on the Action subclass.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory
import unnamed.SupportArticle

class SendResetRequestViewModel(remoteFactoryResetViewStates: RemoteFactoryResetStates) : ViewModel() {

    /**
     * Kept private and mutable here; observers only get the read-only view from getState.
     */
    private var state: MutableLiveData<OperationResult<Action>> = MutableLiveData()
    val request: RemoteFactoryResetStates.SendResetRequest

    sealed class Action {
        class SerialNumberShown(val serialNumber: String) : Action()
        class LearnMore(val learnMoreLink: SupportArticle) : Action()
        class Submit(val state: RemoteFactoryResetStates) : Action()
    }

    /**
     * Any other RemoteFactoryResetStates subtype fails construction, which is also what guarantees
     * request is assigned.
     */
    init {
        if (remoteFactoryResetViewStates is RemoteFactoryResetStates.SendResetRequest) {
            request = remoteFactoryResetViewStates
            // Replaces the empty LiveData so the first observer immediately receives the serial
            // number to display.
            state = MutableLiveData(SuccessFactory.newEventSuccess(Action.SerialNumberShown(request.serialNumber)))
        } else {
            throw IllegalStateException("Other RemoteFactoryResetViewStates is not Handled by SendResetRequestViewModel")
        }
    }

    fun getState(): LiveData<OperationResult<Action>> = state

    fun showLearnMore() {
        // postValue can be called from any thread, but if several posts arrive before delivery,
        // observers see only the last one.
        state.postValue(SuccessFactory.newEventSuccess(Action.LearnMore(SupportArticle.REMOTE_FACTORY_RESET)))
    }

    fun sendResetRequest() {
        // copy leaves the held request unchanged; only the submitted copy carries SEND_REQUEST.
        val request = request.copy(action = RemoteFactoryResetStates.ResetRequestAction.SEND_REQUEST)
        state.postValue(SuccessFactory.newEventSuccess(Action.Submit(request)))
    }

}
