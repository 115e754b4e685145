/*
 * Loads the PIN entry code for one user on one lock and exposes it as a StateFlow of view state.
 * Construction logs state changes and starts loadEntryCode. If a partial credential was passed in,
 * it is used directly. Otherwise the state goes to Loading and the PIN credentials are fetched
 * from accessControlManager. A null result becomes a Failure, and a found credential becomes
 * DisplayEntryCode with its data as the code.
 */
package com.bradalia.luna.ui.accessControl.displayEntryCode

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.model.Credential
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.ErrorType
import unnamed.LunaLoggerFactory
import unnamed.getOrNull
import unnamed.launchViewStateLogger

class AccessControlDisplayEntryCodeViewModel @AssistedInject constructor(
    @Assisted private val lockId: DeviceId,
    @Assisted val userId: UserId,
    @Assisted val partialCredential: Credential?,
    private val accessControlManager: AccessControlManager,
) : ViewModel() {
    /**
     * Starts as Initial and stays private and mutable, while uiState exposes the same flow
     * read-only. It must stay declared above init, because Kotlin runs initializers in order.
     */
    private val state =
        MutableStateFlow(AccessControlDisplayEntryCodeViewState(status = AccessControlDisplayEntryCodeViewState.Status.Initial))
    val uiState = state.asStateFlow()

    private fun resetToLoading(state: AccessControlDisplayEntryCodeViewState): AccessControlDisplayEntryCodeViewState {
        return state.copy(status = AccessControlDisplayEntryCodeViewState.Status.Loading)
    }

    /**
     * MutableStateFlow.update retries the block until its compare-and-set succeeds, so the block
     * should have no side effects.
     */
    private fun updateState(
        block: (AccessControlDisplayEntryCodeViewState) -> AccessControlDisplayEntryCodeViewState
    ) {
        state.update { block(it) }
    }

    /**
     * A failed call (via getOrNull), an empty list or no entry for userId all yield null. For
     * example, with entries for users A and B and userId B, B's credential is returned.
     */
    suspend fun loadCredential(): Credential? {
        updateState { resetToLoading(it) }

        return accessControlManager.getCredentials(lockId, lockUserId = null, CredentialType.Pin)
            .getOrNull()
            ?.firstOrNull { it.userId == userId }
            ?.credential
    }

    init {
        launchViewStateLogger(uiState, TAG)
        loadEntryCode()
    }

    /**
     * Public, so it can be called again to retry. With a non-null partialCredential, Loading is
     * skipped and the state moves straight to DisplayEntryCode.
     */
    fun loadEntryCode() {
        viewModelScope.launch {
            val credential = partialCredential ?: loadCredential()
            // Every null cause, including a missing user entry, is reported as
            // NETWORK_CONNECTIVITY_FAILURE.
            if (credential == null) {
                TAG.error("Failed to get pin code for userId: $userId")
                updateState {
                    it.copy(
                        status = AccessControlDisplayEntryCodeViewState.Status.Failure(ErrorType.NETWORK_CONNECTIVITY_FAILURE),
                    )
                }
                return@launch
            }

            updateState {
                it.copy(
                    status = AccessControlDisplayEntryCodeViewState.Status.DisplayEntryCode,
                    code = credential.data,
                )
            }
        }
    }

    /**
     * Dagger supplies accessControlManager, and this factory supplies the three runtime arguments.
     */
    @AssistedFactory
    interface ViewModelAssistedFactory {
        fun create(
            lockId: DeviceId,
            userId: UserId,
            partialCredential: Credential?,
        ): AccessControlDisplayEntryCodeViewModel
    }

    companion object {
        private val TAG = LunaLoggerFactory.getLogger("AccessControlViewEntryCodeViewModel")
    }

    /**
     * The assisted factory defaults to the app component's instance. Null default args means the
     * SavedStateHandle starts empty.
     */
    class Factory(
        private val lockId: DeviceId,
        private val userId: UserId,
        private val partialCredential: Credential?,
        private val assistedFactory: ViewModelAssistedFactory = AppComponent.getInstance().accessControlDisplayEntryCodeViewModelFactory(),
        owner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            return assistedFactory.create(
                lockId = lockId,
                userId = userId,
                partialCredential = partialCredential,
            ) as T
        }
    }
}
