/*
 * Drives a screen that loads, changes and deletes one lock user's PIN entry code. On creation it
 * starts two separate coroutines. The first reads the lock's PIN length capability, the user's PIN
 * credential and the supported PIN operation keys. The second fills in the device image and lock
 * name. Every state change goes through updateState, which copies the current view state and
 * writes it to the saved state handle. Failures become Status.Failure holding the operation that
 * was running, which retry reads to rerun it; saving checks for a usable connection before sending
 * the update.
 */
package com.bradalia.luna.ui.accessControl.profile.editEntryCode

import androidx.compose.runtime.Stable
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.editEntryCode.AccessControlEditEntryCodeViewState.Status
import com.bradalia.luna.utils.Result as LoadResult
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.Capability
import kotlinx.coroutines.launch
import unnamed.AccessControlError
import unnamed.AccessControlManager
import unnamed.ConnectionType
import unnamed.CredentialOperation
import unnamed.DeviceDataProvider
import com.bradalia.luna.accessControl.Outcome
import kotlinx.coroutines.flow.StateFlow
import unnamed.SetupResourcesRepository
import unnamed.SaveableStateFlow
import unnamed.AppComponent
import unnamed.findCause
import unnamed.LunaLoggerFactory.getLogger
import unnamed.launchViewStateLogger
import unnamed.getDeviceCapabilities
import unnamed.getDeviceInfo
import unnamed.range

/** View model responsible for handling user profile entry code operations. */
@Stable
class AccessControlEditEntryCodeViewModel
internal constructor(
    private val userItem: UserItem,
    private val savedStateHandle: SavedStateHandle,
    private val accessControlManager: AccessControlManager,
    private val deviceDataProvider: DeviceDataProvider,
    private val setupResourcesRepository: SetupResourcesRepository,
) : ViewModel() {

    // Starts as Initial with the given user; the credential, PIN range, connection types, image
    // and lock name are filled in later by the load methods.
    private val state =
        SaveableStateFlow(
            viewModel = this,
            savedStateHandle = savedStateHandle,
            initialValue =
                AccessControlEditEntryCodeViewState(
                    status = Status.Initial,
                    userItem = userItem,
                ),
        )

    init {
        launchViewStateLogger(state, LOG_TAG)

        // Both loads run at the same time, so the lock name may arrive before or after the
        // credential; each update copies the latest state, so neither overwrites the other's
        // fields.
        loadCredential()
        loadDeviceInfo()
    }

    fun getState(): StateFlow<AccessControlEditEntryCodeViewState> {
        return state
    }

    private fun getCurrentState(): AccessControlEditEntryCodeViewState {
        return state.value
    }

    // Asks the manager whether the lock can be reached for a PIN update. On failure it searches
    // the error's cause chain for a NoDeviceConnectionException and turns the lock's supported
    // connection types into a user-facing error. Any other failure gives
    // UNABLE_TO_SAVE_ENTRY_CODE.
    suspend fun ensureConnectionAvailable(): Outcome<Unit, AccessControlError> {
        val accessControlResult =
            accessControlManager.ensureConnectionAvailable(
                userItem.lockId,
                setOf(CredentialType.Pin),
                CredentialOperation.Update,
            )
        if (accessControlResult.isFailure) {
            val exception =
                accessControlResult.error.findCause(NoDeviceConnectionException::class.java) { true }
            if (exception != null) {
                // Throws IllegalStateException if the exception carries no connection types.
                val availableConnections =
                    checkNotNull(exception.supportedConnectionTypes) {
                        "No supported connection types"
                    }
                val error =
                    when {
                        // WIFI is checked first, so a lock listing both WIFI and BLE gets
                        // NO_BLUETOOTH_OR_WIFI_CONNECTION; BLE alone gives
                        // NO_BLUETOOTH_CONNECTION, and any other set gives the generic save error.
                        availableConnections.contains(ConnectionType.WIFI) ->
                            AccessControlError.NO_BLUETOOTH_OR_WIFI_CONNECTION
                        availableConnections.contains(ConnectionType.BLE) -> AccessControlError.NO_BLUETOOTH_CONNECTION
                        else -> AccessControlError.UNABLE_TO_SAVE_ENTRY_CODE
                    }
                return Outcome.Failure(error)
            }

            return Outcome.Failure(AccessControlError.UNABLE_TO_SAVE_ENTRY_CODE)
        }

        return Outcome.Success(Unit)
    }

    // Sets Loading, then runs the steps in order and stops at the first failure: PIN length
    // capability, PIN credentials, this user's credential, supported PIN credential capabilities.
    // Each failure is recorded with Loading as the operation, so retry calls this method again.
    // Status becomes Ready only when all steps succeed, and the credential, range and operation
    // keys are then set together.
    fun loadCredential() {
        updateState { it.copy(status = Status.Loading) }

        viewModelScope.launch {
            val lockCapabilities = deviceDataProvider.getDeviceCapabilities(userItem.lockId)
            val pinLengthCapability = lockCapabilities.getCapability(Capability.PinLength::class.java)

            if (!pinLengthCapability.isSuccess) {
                setError(Status.Loading, AccessControlError.UNABLE_TO_GET_CAPABILITIES)
                return@launch
            }

            val pinLengthRange = pinLengthCapability.value.range

            val credentialsResult =
                accessControlManager.getCredentials(
                    userItem.lockId,
                    null,
                    CredentialType.Pin,
                )
            if (!credentialsResult.isSuccess) {
                setError(Status.Loading, AccessControlError.UNABLE_TO_LOAD_CREDENTIALS)
                return@launch
            }
            // The first credential whose userId equals this user's is taken and later matches are
            // ignored; no match is reported as an error rather than an empty code.
            val credentialInfo =
                credentialsResult.value.firstOrNull { it.userId == userItem.userId }
            if (credentialInfo == null) {
                LOG_TAG.info("Failed to get pin code for userId: ${userItem.userId}")
                setError(Status.Loading, AccessControlError.UNABLE_TO_LOAD_ENTRY_CODE)
                return@launch
            }

            val accessPolicyResult =
                accessControlManager.getSupportedCredentialCapabilities(
                    userItem.lockId,
                    CredentialType.Pin,
                )
            if (accessPolicyResult.isSuccess) {
                val accessPolicy = accessPolicyResult.value
                updateState {
                    it.copy(
                        status = Status.Ready,
                        credential = credentialInfo.credential,
                        pinLengthRange = pinLengthRange,
                        connectionTypes = accessPolicy.supportedOperationKeys,
                    )
                }
                return@launch
            }

            setError(Status.Loading, AccessControlError.UNABLE_TO_GET_CAPABILITIES)
        }
    }

    // The image URL is set only when the setup resources load succeeds; a failure leaves it unset
    // and does not change the status. The lock name is fetched afterwards in either case.
    fun loadDeviceInfo() {
        viewModelScope.launch {
            val setupResourceResult = setupResourcesRepository.getSetupResources(userItem.lockId)
            if (setupResourceResult is LoadResult.Success) {
                val setupResources = setupResourceResult.value
                updateState {
                    it.copy(deviceImageUrl = setupResources.deviceBrandedImageURL)
                }
            }

            val lock = deviceDataProvider.getDeviceInfo(userItem.lockId)
            updateState { it.copy(lockName = lock.name) }
        }
    }

    fun retry() {
        // The status must be Failure, or the cast throws. The stored operation chooses the action.
        // Saving carries the entered code, so a failed save of "1234" is retried with "1234". Any
        // other operation throws.
        when (val operation = (getCurrentState().status as Status.Failure).operation) {
            Status.Loading -> loadCredential()
            Status.Removing -> removeEntryCode()
            is Status.Saving -> saveEntryCode(operation.newEntryCode)
            else -> error("Unsupported operation on retry: $operation")
        }
    }

    // Needs a loaded credential; the !! throws if there is none, for example before Ready. On
    // success the status becomes SuccessfullyRemoved. On failure Removing is stored, so retry
    // removes again. The credential field is not changed in either case.
    fun removeEntryCode() {
        viewModelScope.launch {
            updateState { it.copy(status = Status.Removing) }

            // This local shadows the constructor's userItem and reads the user from the current
            // state.
            val userItem = getCurrentState().userItem

            val accessControlResult =
                accessControlManager.removeCredential(
                    deviceId = userItem.lockId,
                    userId = userItem.userId,
                    credential = getCurrentState().credential!!,
                )

            if (accessControlResult.isSuccess) {
                updateState { it.copy(status = Status.SuccessfullyRemoved) }
            }

            if (accessControlResult.isFailure) {
                setError(Status.Removing, AccessControlError.UNABLE_TO_REMOVE_ENTRY_CODE)
            }
        }
    }

    // Sets Saving(newEntryCode) first and keeps the returned state. Its status is passed to every
    // failure below, so retry repeats the save with the same code. The new credential is the
    // loaded one with only its data replaced. The stored credential changes only after the update
    // succeeds.
    fun saveEntryCode(newEntryCode: String) {
        viewModelScope.launch {
            val state =
                updateState {
                    it.copy(status = Status.Saving(newEntryCode))
                }

            val credential = state.credential!!.copy(data = newEntryCode)

            // The connection is checked before any update is sent, so a missing connection gives a
            // specific error instead of a failed update.
            val connectionEnsuredResult = ensureConnectionAvailable()
            if (connectionEnsuredResult.isFailure) {
                // TODO Should we create a saving status with failure error
                setError(state.status, connectionEnsuredResult.error)
                return@launch
            }

            val accessControlResult =
                accessControlManager.updateCredential(
                    lockId = userItem.lockId,
                    lockUserId = userItem.userId,
                    credential = credential,
                )

            if (accessControlResult.isSuccess) {
                updateState {
                    it.copy(
                        status = Status.SuccessfullySaved,
                        credential = credential,
                    )
                }
            }

            if (accessControlResult.isFailure) {
                val exception = accessControlResult.error
                LOG_TAG.debugWithThrowable(exception, "Failed to update entry code")

                // A manager status of CODE_ALREADY_EXISTS is shown as a duplicate code; any other
                // failure is shown as a generic save error.
                if (exception.status == "CODE_ALREADY_EXISTS") {
                    setError(state.status, AccessControlError.ENTRY_CODE_ALREADY_EXIST)
                } else {
                    setError(state.status, AccessControlError.UNABLE_TO_SAVE_ENTRY_CODE)
                }
            }
        }
    }

    // retry can act on the wrapped operation only when it is Loading, Removing or Saving.
    private fun setError(operation: Status, error: AccessControlError) {
        updateState { it.copy(status = Status.Failure(error, operation)) }
    }

    // TODO Should we move this into a reusable utils class?
    /** Applies [block] to the current state and stores the result in the saved state handle. */
    private fun updateState(block: (AccessControlEditEntryCodeViewState) -> AccessControlEditEntryCodeViewState): AccessControlEditEntryCodeViewState {
        // block receives the value at call time. The returned copy lets callers such as
        // saveEntryCode use the new state without reading the flow again.
        val newState = block(state.value)
        state.savedStateHandle[state.savedStateKey] = newState
        return newState
    }

    fun interface AssistedFactory {
        fun create(
            userItem: UserItem,
            savedStateHandle: SavedStateHandle,
        ): AccessControlEditEntryCodeViewModel
    }

    // The handle comes from AbstractSavedStateViewModelFactory for the given owner. Passing null
    // means it starts with no default arguments.
    class Factory(
        private val userItem: UserItem,
        private val assistedFactory: AssistedFactory =
            AppComponent.get().accessControlEditEntryCodeViewModelFactory(),
        savedStateRegisterOwner: SavedStateRegistryOwner,
    ) : AbstractSavedStateViewModelFactory(savedStateRegisterOwner, null) {

        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            val viewModel = assistedFactory.create(userItem, handle)

            // Whatever modelClass is requested, this view model is returned; the cast is not
            // checked.
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }

    companion object {
        private val LOG_TAG = getLogger("AccessControlEditEntryCodeViewModel")
    }
}
