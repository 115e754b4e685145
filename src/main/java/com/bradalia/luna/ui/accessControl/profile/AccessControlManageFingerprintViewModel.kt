/*
 * Drives a screen that removes a user's credential from a lock and renames credentials, publishing
 * progress as a state flow of Status2 values. Each operation first sets an in-progress status that
 * carries its arguments. It then runs in viewModelScope and ends in a success status or in an
 * Error that wraps the in-progress status, which retryFailedOperation replays. Removing an
 * AssociatedPin credential also looks up a keypad, may lock a BLE connection to it, and removes
 * the keypad's matching fingerprint credential after the lock's own credential is gone. Factory
 * gets its AssistedFactory by injection and passes it the UserItem.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.AccessControlManageFingerprintViewState.Status2
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AccessChangeAction
import unnamed.AccessControlManager
import unnamed.AppComponent
import unnamed.BleConnectionDriver
import unnamed.Connection
import unnamed.DeviceConnectionService
import unnamed.AccessErrorReason
import unnamed.ExternalCredentialInfo
import unnamed.LunaLoggerFactory
import unnamed.getUntypedConnectionOf
import unnamed.launchViewStateLogger
import unnamed.requireExternalDeviceId

class AccessControlManageFingerprintViewModel(
    private val userItem: UserItem,
    private val accessControlManager: AccessControlManager,
    private val deviceConnectionService: DeviceConnectionService
) : ViewModel() {
    /**
     * The lock's id; every lock-side call uses it, while keypad calls use the keypadId found
     * during removal.
     */
    private val deviceId = userItem.lockId
    private val mutableState = MutableStateFlow(AccessControlManageFingerprintViewState(AccessControlManageFingerprintViewState.Status2.Initial))
    val state = mutableState.asStateFlow()

    init {
        launchViewStateLogger(state, logger)
    }

    fun removeFingerprint(credentialType: CredentialType, credentialSlot: Int, credentialId: String) {
        // Holds all three arguments so that an Error built from it lets retryFailedOperation call
        // this method again with the same values.
        val removingFingerprint = Status2.RemovingFingerprint(credentialType, credentialSlot, credentialId)
        mutableState.update { it.copy(status = removingFingerprint) }

        viewModelScope.launch {
            var keypadId: DeviceId? = null
            var external: ExternalCredentialInfo? = null
            var connection: Connection? = null

            try {
                // Only AssociatedPin needs the keypad lookup; for any other type keypadId stays
                // null, the keypad block is skipped and only the lock credential is removed.
                if (credentialType == CredentialType.AssociatedPin) {
                    accessControlManager.getSupportedCredentialCapabilities(deviceId, CredentialType.Fingerprint, checkDeviceConnections = false).apply {
                        if (isSuccess) keypadId = value.requireExternalDeviceId
                        // A failed capability lookup ends the coroutine with UNKNOWN before
                        // anything is removed from the lock.
                        if (isFailure) {
                            mutableState.update { it.copy(status = Status2.Error(AccessErrorReason.UNKNOWN, removingFingerprint)) }
                            return@launch
                        }
                    }
                }

                // A failed keypad connection is only logged, so external stays null and the lock
                // credential is still removed while the keypad credential is left in place.
                keypadId?.let { keypadDeviceId ->
                    accessControlManager.ensureConnectionAvailable(keypadDeviceId, CredentialType.Fingerprint, AccessChangeAction.Remove).apply {
                        if (isFailure) logger.warnWithThrowable(error, "Unable to connect to keypad. Non-fatal, as external credential will be removed before next allocation.")
                        if (isSuccess) {
                            val keypadConnectionType = value
                            val keypadConnection = deviceConnectionService.getUntypedConnectionOf(keypadDeviceId, keypadConnectionType)
                            // Only a BLE driver yields a lock; it is held through the credential
                            // listing and both removals and is released in finally, including on
                            // early returns.
                            if (keypadConnection is BleConnectionDriver) connection = keypadConnection.newConnectionLock("removeFingerprint").acquire()
                            accessControlManager.getExternalCredentials(keypadDeviceId, CredentialType.Fingerprint).apply {
                                // Takes the first entry whose associatedCredentialId equals
                                // credentialId, and null entries never match; with no match
                                // external stays null and no keypad removal follows.
                                if (isSuccess) external = value.find { it?.associatedCredentialId == credentialId }
                                else  {
                                    mutableState.update { it.copy(status = Status2.Error(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE, removingFingerprint)) }
                                    return@launch
                                }
                            }
                        }
                    }
                }
                // The lock credential is removed first; the keypad credential is removed only
                // after that succeeds, and a failure there is only logged, so the status still
                // becomes SuccessfullyRemoved.
                accessControlManager.removeCredential(deviceId, userItem.userId, credentialType, credentialSlot).apply {
                    when {
                        !isFailure -> {
                            keypadId?.let { keypadDeviceId ->
                                external?.let { externalCredential ->
                                    accessControlManager.removeCredential(keypadDeviceId, userItem.userId, externalCredential.credential).apply {
                                        if (isFailure) logger.warnWithThrowable(error, "Unable to remove external credential. Non-fatal, as it will be removed before next allocation.")
                                    }
                                }
                            }
                        }
                        else -> {
                            // The coroutine stops here with an Error, and the finally block still
                            // releases any acquired connection.
                            mutableState.update { it.copy(status = Status2.Error(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE, removingFingerprint)) }
                            return@launch
                        }
                    }
                }
                mutableState.update { it.copy(status = Status2.SuccessfullyRemoved) }
            } finally {
                // Release the keypad connection acquired for the removal, if any
                connection?.release()
            }
        }
    }

    fun retryFailedOperation() {
        // Only does something when the current status is an Error; any other status makes this a
        // no-op.
        val error = (state.value.status as? Status2.Error)
            ?: return
        // Any operation other than these two is ignored.
        when (val operation = error.operation) {
            is Status2.UpdatingCredential -> updateCredentialName(operation.type, operation.slot, operation.credentialName)
            is Status2.RemovingFingerprint -> removeFingerprint(operation.type, operation.slot, operation.credentialId)
            else -> { }
        }
    }

    fun updateCredentialName(type: CredentialType, slot: Int, credentialName: String) {
        mutableState.update { it.copy(status = Status2.UpdatingCredential(type, slot, credentialName)) }
        // Success and failure each set one final status, and the failed status keeps the same
        // arguments for a retry.
        viewModelScope.launch {
            accessControlManager.updateCredentialName(deviceId, userItem.userId, type, slot, credentialName).apply {
                if (isSuccess) mutableState.update { it.copy(status = Status2.SuccessfullyUpdated) }
                if (isFailure) mutableState.update { it.copy(status = Status2.Error(AccessErrorReason.NETWORK_CONNECTIVITY_FAILURE, Status2.UpdatingCredential(type, slot, credentialName))) }
            }
        }
    }

    class Factory(
        private val userItem: UserItem,
        savedStateRegistryOwner: SavedStateRegistryOwner
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {
        /**
         * Set by inject in the init block; create relies on that injection having run first.
         */
        lateinit var assistedFactory: AssistedFactory

        init {
            AppComponent.get().inject(this)
        }

        /**
         * key, modelClass and handle are ignored; the assisted factory builds the view model from
         * userItem, and the result is cast to T.
         */
        public override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(userItem) as T
        }
    }

    interface AssistedFactory {
        fun create(userItem: UserItem): AccessControlManageFingerprintViewModel
    }

    companion object {
        /**
         * Shared by all instances; it is used by the state logger and for the non-fatal keypad
         * warnings.
         */
        private val logger = LunaLoggerFactory.getLogger("AccessControlManageFingerprintViewModel")
    }
}
