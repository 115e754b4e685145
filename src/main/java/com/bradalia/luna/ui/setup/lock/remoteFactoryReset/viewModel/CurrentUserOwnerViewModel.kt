/*
 * Backs the screen shown when the current user owns the lock. The constructor narrows the given
 * reset state to CurrentUserOwnerOfLock and keeps it as request. The screen observes liveData,
 * which first carries a ShowResource event. After takeMeToLock it carries a ProcessState holding a
 * copy of the request with its action set.
 */
package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.ui.setup.lock.remoteFactoryReset.model.RemoteFactoryResetStates
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Success.SuccessFactory

/**
 * Only the CurrentUserOwnerOfLock state is accepted. Any other state throws IllegalStateException
 * at construction.
 */
class CurrentUserOwnerViewModel(remoteFactoryResetViewStates: RemoteFactoryResetStates) : ViewModel() {

    /**
     * Assigned only in init, whose other branch throws, so state and request are always set once
     * construction succeeds.
     */
    private val state: MutableLiveData<OperationResult<ViewState>>
    val request: RemoteFactoryResetStates.CurrentUserOwnerOfLock

    /**
     * ShowResource feeds the image of the lock. ProcessState hands a reset state to the screen to
     * act on.
     */
    sealed class ViewState {
        class ShowResource(val serialNumber: String) : ViewState()
        class ProcessState(val states: RemoteFactoryResetStates) : ViewState()
    }

    init {
        if (remoteFactoryResetViewStates is RemoteFactoryResetStates.CurrentUserOwnerOfLock) {
            request = remoteFactoryResetViewStates
            // Seeded with the lock's serial, so the screen loads the lock image on subscribe.
            state = MutableLiveData(SuccessFactory.newEventSuccess(ViewState.ShowResource(request.serialNumber)))
        } else {
            throw IllegalStateException("Other RemoteFactoryResetViewStates is not Handled by CurrentUserOwnerViewModel")
        }
    }

    val liveData: LiveData<OperationResult<ViewState>>
        get() = state

    /**
     * postValue allows a call from any thread. request itself is left unchanged, and only the copy
     * carries TAKE_ME_TO_LOCK.
     */
    fun takeMeToLock() {
        state.postValue(
            SuccessFactory.newEventSuccess(
                ViewState.ProcessState(request.copy(action = RemoteFactoryResetStates.LockOwnerAction.TAKE_ME_TO_LOCK))
            )
        )
    }
}
