/*
 * Drives the intro step for inviting a fingerprint to a lock by exposing a state flow that moves
 * from Uninitialized to Initial or Failure once the fingerprint capabilities of the lock are
 * fetched at creation. The capability lookup also stores any external device id.
 * connectAndCheckFingerprintLimitReached then sets Connecting, makes sure the lock is reachable
 * (and the external device too, when an id was stored) and asks the manager whether the
 * fingerprint limit is reached. It ends in Ready, in Initial with the limit flag set, or in a
 * failure status. Every change goes through updateState on one MutableStateFlow, and later steps
 * read externalDeviceId back from that state.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessChangeAction
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.LunaLoggerFactory
import com.bradalia.luna.accessControl.Outcome
import unnamed.SetupError
import unnamed.asNetworkException
import unnamed.getExternalDeviceIdOrNull
import unnamed.launchViewStateLogger

/**
 * lockId is given per instance through the assisted factory, while accessControlManager is
 * injected.
 */
class AccessControlInviteFingerprintIntroViewModel @AssistedInject constructor(
    @Assisted val lockId: DeviceId,
    private val accessControlManager: AccessControlManager
) : ViewModel() {

    companion object {
        private val LOG = LunaLoggerFactory.getLogger("AccessControlInviteFingerprintIntroViewModel")
    }

    @AssistedFactory
    interface ViewModelAssistedFactory {
        fun create(lockId: DeviceId): AccessControlInviteFingerprintIntroViewModel
    }

    /**
     * Builds the view model for a ViewModelProvider by ignoring the SavedStateHandle and passing
     * only lockId to the assisted factory, which by default comes from the AppComponent instance.
     */
    class Factory(
        private val lockId: DeviceId,
        private val assistedFactory: ViewModelAssistedFactory = AppComponent.getInstance().accessControlInviteFingerprintIntroViewModelFactory(),
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // Unchecked cast that holds only when modelClass is this view model class.
            return assistedFactory.create(lockId) as T
        }
    }

    /**
     * Starts as Uninitialized so the screen can tell that the capability lookup in init has not
     * finished yet.
     */
    private val mutableState = MutableStateFlow(
        AccessControlInviteFingerprintIntroViewState(
            status = AccessControlInviteFingerprintIntroViewState.Status.Uninitialized
        )
    )

    // The state of the view.
    val state: StateFlow<AccessControlInviteFingerprintIntroViewState> =
        mutableState.asStateFlow()

    init {
        launchViewStateLogger(state, LOG)
        viewModelScope.launch {
            // Runs once per instance; a failed lookup becomes Failure(SetupError.UNKNOWN, null)
            // and leaves externalDeviceId null.
            val supportedCredentialTypesResult = accessControlManager.getSupportedCredentialCapabilities(lockId, CredentialType.Fingerprint)
            if (supportedCredentialTypesResult.isSuccess) {
                val capabilities = supportedCredentialTypesResult.value
                // externalDeviceId may still be null here, in which case the connect and limit
                // steps target the lock alone.
                updateState {
                    it.copy(
                        status = AccessControlInviteFingerprintIntroViewState.Status.Initial,
                        externalDeviceId = capabilities.getExternalDeviceIdOrNull,
                    )
                }
            } else {
                val error = supportedCredentialTypesResult.error
                updateState {
                    it.copy(
                        status = AccessControlInviteFingerprintIntroViewState.Status.Failure(
                            SetupError.UNKNOWN,
                            null
                        )
                    )
                }
            }
        }
    }

    private fun updateState(block: (AccessControlInviteFingerprintIntroViewState) -> AccessControlInviteFingerprintIntroViewState) {
        // MutableStateFlow.update retries the block when another writer races it, so blocks passed
        // in should only derive a copy from their argument.
        mutableState.update { block(it) }
    }

    fun connectAndCheckFingerprintLimitReached() {
        viewModelScope.launch {
            // A network exception becomes Failure(NETWORK_FAILURE); any other connection error
            // becomes FailedToConnect.
            fun onConnectionFailure(error: AccessControlException) {
                updateState { currentState ->
                    if (error.asNetworkException() != null) {
                        currentState.copy(
                            status = AccessControlInviteFingerprintIntroViewState.Status.Failure(
                                SetupError.NETWORK_FAILURE,
                                null
                            )
                        )
                    } else {
                        currentState.copy(status = AccessControlInviteFingerprintIntroViewState.Status.FailedToConnect)
                    }
                }
            }

            // Set before the first suspension so the screen shows progress while connecting.
            updateState { it.copy(status = AccessControlInviteFingerprintIntroViewState.Status.Connecting) }
            // connect first
            val connectionFailure = accessControlManager.ensureConnectionAvailable(lockId, CredentialType.Fingerprint, AccessChangeAction.Add)
            if (connectionFailure.isFailure) {
                val error = connectionFailure.error
                LOG.infoWithThrowable(error, "Failed to connect to lock")
                onConnectionFailure(error)
                return@launch
            }

            // Read from the current state, so if init's lookup has not stored an id yet, this step
            // is skipped.
            val externalDeviceId = state.value.externalDeviceId
            if (externalDeviceId != null) {
                val connectionFailureExternal = accessControlManager.ensureConnectionAvailable(externalDeviceId, CredentialType.Fingerprint, AccessChangeAction.Add)
                if (connectionFailureExternal.isFailure) {
                    val error = connectionFailureExternal.error
                    LOG.infoWithThrowable(error, "Failed to connect to external device")
                    onConnectionFailure(error)
                    return@launch
                }
            }

            // For example, a result of true gives status Initial with maxFingerprintsReached true,
            // and false gives Ready.
            val fingerprintLimitResult = isFingerprintLimitReached()
            if (fingerprintLimitResult.isSuccess) {
                val maxFingerprintsReached = fingerprintLimitResult.value
                if (maxFingerprintsReached) {
                    updateState { it.copy(status = AccessControlInviteFingerprintIntroViewState.Status.Initial, maxFingerprintsReached = true) }
                } else {
                    updateState { it.copy(status = AccessControlInviteFingerprintIntroViewState.Status.Ready) }
                }
            }
            // A failed limit check only changes status, so the externalDeviceId and
            // maxFingerprintsReached fields keep their values.
            if (fingerprintLimitResult.isFailure) {
                val error = fingerprintLimitResult.error
                updateState { it.copy(status = AccessControlInviteFingerprintIntroViewState.Status.FailedToCheckFingerprintLimit) }
            }
        }
    }

    // Checks the limit on the external device if there is one, otherwise on the lock.
    suspend fun isFingerprintLimitReached(): Outcome<Boolean, AccessControlException> {
        val externalDeviceId = state.value.externalDeviceId
        // Example: with externalDeviceId null the limit is checked on lockId, otherwise on the
        // external device.
        val lockIdOrExternalDevice = externalDeviceId ?: lockId

        return accessControlManager.checkCredentialsLimitReached(lockIdOrExternalDevice, CredentialType.Fingerprint)
    }

    /**
     * Only status changes, so externalDeviceId and maxFingerprintsReached keep their current
     * values.
     */
    fun reset() {
        updateState { it.copy(status = AccessControlInviteFingerprintIntroViewState.Status.Initial) }
    }
}
