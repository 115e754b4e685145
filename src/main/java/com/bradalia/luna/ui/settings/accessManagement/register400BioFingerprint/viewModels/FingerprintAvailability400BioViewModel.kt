package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.FingerprintAvailability400BioViewState
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.FingerprintOperations

/**
 * This [ViewModel] checks whether new fingerprints can be registered on a lock.
 */
class FingerprintAvailability400BioViewModel constructor(
    val lockRepository: LockRepository
) : ViewModel() {

    private val uiState = MutableStateFlow(FingerprintAvailability400BioViewState())
    /**
     * With UNLIMITED capacity, trySend fails only once the channel is closed, and events queue up
     * while nobody collects.
     */
    private val messageChannel = Channel<FingerprintAvailabilityEvent>(Channel.UNLIMITED)

    /**
     * Checks the fingerprint availability of the lock and sends the outcome as a message.
     * The loading state is set while the check runs.
     */
    fun checkMaxFingerprints(
        lockId: String,
        userId: String
    ) {
        // This is set before launching, so the loading state is visible before any background work
        // starts.
        uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch(Dispatchers.Main) {
            val lock = lockRepository.loadLockById(lockId)

            // An unknown lock ends the check early with Error, without calling the fingerprint
            // service.
            if (lock == null) {
                uiState.update { it.copy(isLoading = false) }
                trySendMessage(
                    FingerprintAvailabilityEvent.Error
                )
                return@launch
            }

            val result = FingerprintOperations.bluetoothFingerprintService().checkForMaxFingerprintsCreated(lock.id).let { response ->
                if (response.isSuccess) {
                    // The response data is cast to Boolean, so any other payload throws here.
                    val hasTakenSlots = response.value as Boolean

                    // A false value (no slot taken up) maps to RegisterCredential, which carries both ids, and a true
                    // value maps to Unavailable.
                    if (!hasTakenSlots) {
                        FingerprintAvailabilityEvent.RegisterCredential(lockId, userId)
                    } else {
                        FingerprintAvailabilityEvent.Unavailable
                    }
                } else {
                    // A failed response gives Error, the same as a missing lock.
                    FingerprintAvailabilityEvent.Error
                }
            }

            trySendMessage(result)
            uiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Each queued event goes to one collector only and is consumed once it is received.
     */
    fun observeMessages(): Flow<FingerprintAvailabilityEvent> {
        return messageChannel.receiveAsFlow()
    }

    fun observeUiState(): StateFlow<FingerprintAvailability400BioViewState> {
        return uiState.asStateFlow()
    }

    private fun trySendMessage(message: FingerprintAvailabilityEvent) {
        messageChannel.trySend(message).onFailure {
            LOG.error("Failed to send a message", it)
        }
    }

    interface AssistedFactory {
        fun create(): FingerprintAvailability400BioViewModel
    }

    class Factory(
        private val assistedFactory: AssistedFactory = AppComponent.get().fingerprintAvailability400BioViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The key and handle are unused, and every ViewModel comes from the injected factory,
            // so modelClass must be this class.
            return assistedFactory.create() as T
        }
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(FingerprintAvailability400BioViewModel::class.java.simpleName)
    }
}
