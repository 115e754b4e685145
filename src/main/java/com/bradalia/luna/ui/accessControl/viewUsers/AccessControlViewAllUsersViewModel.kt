/*
 * Keeps one house's list of access control users as a StateFlow for the screen. Construction
 * starts a load at once. Each load sets Loading, asks the use case for the users, then sets Ready
 * with the list or a Failure. Factory builds instances through the injected AssistedFactory,
 * passing only houseId.
 */
package com.bradalia.luna.ui.accessControl.viewUsers

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewState.Status.Failure
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewState.Status.Initial
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewState.Status.Loading
import com.bradalia.luna.ui.accessControl.viewUsers.AccessControlViewAllUsersViewState.Status.Ready
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.ExistingUserItemsUseCase
import unnamed.Logger
import unnamed.LunaLoggerFactory
import unnamed.NetworkFailureType
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.onSuccess
import unnamed.launchViewStateLogger

class AccessControlViewAllUsersViewModel(
    private val houseId: String,
    private val getExistingUserItemsUseCase: ExistingUserItemsUseCase,
) : ViewModel() {

    /**
     * Starts in Initial with no status change until init launches the first load; the public state
     * exposes this flow read-only.
     */
    private val _state = MutableStateFlow(AccessControlViewAllUsersViewState(status = Initial))

    val state: StateFlow<AccessControlViewAllUsersViewState>
        get() = _state

    init {
        launchViewStateLogger(_state, TAG)
        // Runs on construction, so the screen sees loading begin without calling anything.
        reloadUsers()
    }

    /**
     * MutableStateFlow.update retries the block if another update lands concurrently, so blocks
     * must only derive a copy from the receiver.
     */
    private fun updateState(block: AccessControlViewAllUsersViewState.() -> AccessControlViewAllUsersViewState) {
        _state.update(block)
    }

    /**
     * The load runs in viewModelScope, so it is cancelled when the ViewModel is cleared, and its
     * Result is dropped.
     */
    fun reloadUsers() {
        viewModelScope.launch {
            loadAllUsers()
        }
    }

    suspend fun loadAllUsers(): Result<List<UserItem>, AccessControlException> = coroutineScope {
        updateState { copy(status = Loading) }
        val result = getExistingUserItemsUseCase.getExistingUserItems(houseId = houseId)
        result.onSuccess { newUserItems ->
            updateState { copy(status = Ready, users = newUserItems) }
        }
        // Any error becomes NETWORK_CONNECTIVITY_FAILURE; only status is copied, so users from an
        // earlier Ready stay in state.
        result.onFailure { failureType ->
            updateState { copy(status = Failure(NetworkFailureType.NETWORK_CONNECTIVITY_FAILURE)) }
        }
        // The Result is returned unchanged so a caller that awaits loadAllUsers can react to it.
        result
    }

    class Factory(
        private val houseId: String,
        private val assistedFactory: AssistedFactory = AppComponent.get().accessControlViewAllUsersViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        /**
         * modelClass and handle are not used, and the cast to T is unchecked.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T = assistedFactory.create(houseId = houseId) as T
    }

    interface AssistedFactory {
        fun create(houseId: String): AccessControlViewAllUsersViewModel
    }

    companion object {
        private val TAG: Logger = LunaLoggerFactory.getLogger("AccessControlViewAllUsersViewModel")
    }
}
