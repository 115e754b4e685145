/*
 * Turns one remote factory reset status response into a stream of one-shot UI events. The
 * constructor picks the first event from the response's status. The two post methods later add the
 * user's learn-more or dismiss choice to the same stream.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatus
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.FactoryResetStatusResponse
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.SupportArticle

class FactoryResetStatusViewModel(remoteFactoryResetStatus: FactoryResetStatusResponse) : ViewModel() {

    private var _resultLiveData: MutableLiveData<OperationResult<ViewState>> = MutableLiveData()
    /**
     * Reads the backing field on every call, so callers get the instance that init assigned, not
     * the empty one from the declaration.
     */
    val result: LiveData<OperationResult<ViewState>> get() = _resultLiveData

    private val response = remoteFactoryResetStatus

    init {
        // Creating a MutableLiveData with a value sets it at once, so the first observer gets the
        // initial state right away. For example, RESET_APPROVED yields ResetApproved carrying the
        // response's serial number.
        when (remoteFactoryResetStatus.status) {
            FactoryResetStatus.RESET_PENDING -> _resultLiveData =
                MutableLiveData(OperationResult.Success.newEvent(ViewState.ResetPending(response.updatedAt)))
            FactoryResetStatus.RESET_DENIED -> _resultLiveData =
                MutableLiveData(OperationResult.Success.newEvent(ViewState.ResetDenied))
            FactoryResetStatus.RESET_APPROVED -> _resultLiveData =
                MutableLiveData(OperationResult.Success.newEvent(ViewState.ResetApproved(response.serialNumber)))
        }
    }

    fun postLearnMore() = _resultLiveData.postValue(
        OperationResult.Success.newEvent(ViewState.LearnMore(SupportArticle.REMOTE_FACTORY_RESET))
    )

    fun postDismiss() = _resultLiveData.postValue(OperationResult.Success.newEvent(ViewState.Dismissed))

    sealed class ViewState {
        class ResetPending(val date: String) : ViewState()
        class LearnMore(val learnMoreLink: SupportArticle) : ViewState()
        class ResetApproved(val serialNumber: String) : ViewState()
        object ResetDenied : ViewState()
        object Dismissed : ViewState()
    }
}
