/*
 * Manages fingerprint credentials on one keypad by pairing BLE commands sent to the device with
 * state updates recorded on the server. Manual calls to setCredential and removeCredential first
 * check the BLE link. They then go through syncCredential, which runs the lock command in
 * executeIntentOverBle and only afterwards COMMITs the intent on the server through
 * updateCredentialState. Deletion records a DELETE INTENT on the server before the lock is
 * touched. A failed sync leaves that intent pending, and syncCredentials later replays it.
 * allocateCredential only reserves a slot on the server. syncCredential rolls back failed loads so
 * that server and lock do not disagree.
 */
package unnamed

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.exception.AllocateCredentialException
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.toActionName
import com.bradalia.luna.accessControl.model.toLabel
import com.bradalia.luna.exception.NetworkException
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.GetExternalPinRequestBody
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.PandoraExternalAssociatedPinsResponse
import com.bradalia.luna.model.settings.accessManagement.pandorafingerprint.UpdatePandoraExternalCredentialInput
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.requireValue
import com.tallevo.device.communication.command.RegisterFingerprintCommand
import com.tallevo.device.communication.command.RemoveFingerprintCommand
import com.tallevo.device.communication.command.CancelRegisterFingerprintCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.util.concurrent.CancellationException

/**
 * Every path that reaches the lock or updates server state rejects any credential type other than
 * Fingerprint, so only fingerprints pass through this driver.
 */
class PandoraExternalCredentialDriver(
    private val keypadId: DeviceId,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val augustApi: AugustAPIClientWrapper,
    private val deviceConnectionService: DeviceConnectionService,
) : CredentialOperations {
    /**
     * Only the keypad id is passed per instance; the remaining dependencies come from whatever
     * implements the factory.
     */
    interface Factory {
        fun create(keypadId: DeviceId): PandoraExternalCredentialDriver
    }

    /**
     * Runs in manual mode because executeIntentOverBle accepts a fingerprint LOAD only when
     * isManualMode is true. Progress updates flow through syncCredential into the enrollment
     * callbacks.
     */
    override suspend fun setCredential(
        userId: UserId,
        credential: Credential,
        onProgress: (RegistrationState) -> Unit,
    ) {
        // Checking first makes a missing BLE link fail with NoDeviceConnectionException before the
        // lock is asked to enroll anything.
        ensureConnectionAvailable(credential.type, AccessChangeAction.Add)
        syncCredential(
            CredentialIntent.LOAD, userId, credential, true, onProgress,
        )
    }

    /**
     * Only reserves a slot on the server and sends nothing over BLE. On success, the returned info
     * carries the server's id, state and xSlot, and has no associated credential yet.
     */
    override suspend fun allocateCredential(
        userId: UserId,
        credentialType: CredentialType,
    ): ExternalCredentialInfo {
        // The keypad id is the device name in every server call of this class.
        val deviceName = keypadId.id
        val exception = when (
            val result = augustApi.getPandoraExternalPin(
                deviceName,
                userId.id,
                GetExternalPinRequestBody(credentialType.id)
            )
        ) {
            is Result.Success -> {
                return ExternalCredentialInfo(
                    id = result.value.id,
                    state = result.value.state,
                    deviceId = keypadId,
                    userId = userId,
                    credential = Credential(credentialType, result.value.xSlot, null),
                    associatedCredentialId = null,
                )
            }
            is Result.Failure -> result.exception
        }
        // Only a 409 whose message contains that exact text becomes NO_CREDENTIAL_SLOT_AVAILABLE.
        // For example, a 409 with any other message, or a 500, is rethrown as the original
        // exception.
        throw when {
            exception is HttpException &&
                exception.code() == 409 &&
                exception.message?.contains("all xSlots have been used") == true
            -> AllocateCredentialException(
                AllocateCredentialException.AllocateFailureReason.NO_CREDENTIAL_SLOT_AVAILABLE,
            )

            else -> exception
        }
    }

    /**
     * Called by users in manual mode, and with isManualMode false by syncCredentials and by the
     * rollback in syncCredential.
     */
    override suspend fun removeCredential(
        userId: UserId,
        credential: Credential,
        isManualMode: Boolean,
    ) {
        // Background callers skip the link check, so a missing connection shows up only as a
        // failure inside syncCredential, which logs it instead of throwing.
        if (isManualMode) {
            ensureConnectionAvailable(credential.type, AccessChangeAction.Remove)
        }
        // Put the credential in DELETING step before issuing a BLE delete,
        // then commit as deleted
        try {
            updateCredentialState(
                CredentialAction.INTENT, CredentialIntent.DELETE, userId, credential,
            )
        } catch (e: HttpException) {
            // A 409 is tolerated and the BLE delete and commit still run. Any other HttpException
            // stops the removal before the lock is touched. Exceptions that are not HttpException
            // are not caught here.
            if (e.code() != 409) throw e
            LOG.warnWithThrowable(e, "External credential was in a conflict state during deletion")
        }
        // In non-manual mode, errors from this step are logged rather than thrown, except
        // cancellation. A background removal therefore returns normally even when the fingerprint
        // is still on the lock.
        syncCredential(
            CredentialIntent.DELETE, userId, credential, isManualMode,
        )
    }

    /**
     * Reconciles the server's records for this keypad with the lock by replaying pending intents.
     * When cleanStaleIntents is set, it also removes fingerprints it treats as stale.
     */
    override suspend fun syncCredentials(cleanStaleIntents: Boolean) {
        val deviceName = keypadId.id
        // Both filters are null, so records for all users and all credential types are returned.
        val list =
            augustApi.getExternalAssociatedPins(deviceName, null, null).requireValue
        // Entries are handled one after another. Anything thrown outside syncCredential's catch
        // ends the pass for the remaining entries, for example a non-409 HttpException from the
        // DELETE INTENT in removeCredential.
        list.forEach {
            // Records without an external credential part have nothing to sync and are skipped.
            val credentialResponse = it.externalCredentialResponse
                ?: return@forEach
            val credential = Credential(
                CredentialType.fromId(credentialResponse.xType),
                credentialResponse.xSlot,
                null,
            )
            val userIdId = UserId(credentialResponse.userId)
            // The server state decides the work: CREATED replays a load, DELETING finishes a
            // delete, and other states are only touched during cleanup.
            when (credentialResponse.state) {
                // With cleanStaleIntents set, a CREATED fingerprint is removed instead of loaded.
                EntryCodeState.CREATED -> {
                    when {
                        cleanStaleIntents &&
                            credential.type == CredentialType.Fingerprint -> {
                            LOG.debug("Removing stale external fingerprint...")
                            removeCredential(userIdId, credential, false)
                        }
                        else -> syncCredential(
                            CredentialIntent.LOAD, userIdId, credential, false,
                        )
                    }
                }

                // Sends RemoveFingerprintCommand and then commits the DELETE, completing a removal
                // that earlier stopped after its INTENT step.
                EntryCodeState.DELETING -> {
                    syncCredential(
                        CredentialIntent.DELETE, userIdId, credential, false,
                    )
                }

                else -> {
                    // A record in any other state is removed only when cleanup is on, it is a
                    // fingerprint, and no associated pin credential is attached. All other cases
                    // are left untouched.
                    when {
                        cleanStaleIntents &&
                            credential.type == CredentialType.Fingerprint &&
                            it.associatedPinCredential == null
                        -> {
                            LOG.debug("Removing external credential without associated credential...")
                            removeCredential(userIdId, credential, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null credentialType sends no xType filter, so every type is returned. Records without an
     * external credential part are dropped by mapNotNull.
     */
    override suspend fun getCredentials(credentialType: CredentialType?) =
        keypadId.run {
            augustApi.getExternalAssociatedPins(
                keypadId = id,
                managedUserId = null,
                xType = credentialType?.id,
            ).requireValue.mapNotNull { it.toCredentialEntry(keypadId) }
        }

    /**
     * Returns the BLE connection mode once a connect succeeds. Otherwise it throws:
     * IllegalArgumentException for a non-fingerprint type, IllegalStateException for an unknown
     * mode, NetworkException for a network error, and NoDeviceConnectionException otherwise.
     */
    override suspend fun ensureConnectionAvailable(
        credentialType: CredentialType,
        operation: AccessChangeAction,
        unreachableTimeoutMillis: Long,
    ): ConnectionType {
        when (credentialType) {
            CredentialType.Fingerprint -> Unit
            else -> throw IllegalArgumentException("Unsupported credential type: $credentialType")
        }
        val bleConnection = deviceConnectionService.getConnectionManager(keypadId)
            .getConnection<BleConnectionDriver>(connectionType(BleConnectionDriver::class))
        // The mode is read before any waiting, and this value is the one returned at the end.
        val connectionType = bleConnection.connectionMode
            ?: throw IllegalStateException("connectionType is null")

        // A timeout of zero or less skips the wait entirely and goes straight to the connect
        // attempt.
        if (unreachableTimeoutMillis > 0) {
            // Wait until the device is reachable and connected, or the timeout passes
            bleConnection.availableFlow
                .map {
                    // An emission counts as true only when the device is reachable and
                    // awaitConnection then succeeds. The inner wait uses the same budget as the
                    // outer timeout, so it can be cut short by that outer timeout.
                    if (it) {
                        bleConnection.awaitConnection(unreachableTimeoutMillis).isSuccess
                    } else {
                        false
                    }
                }
                .awaitTrueWithTimeoutOrNull(unreachableTimeoutMillis) { it }
        }
        if (bleConnection.awaitTrue()) {
            val connectResult = bleConnection.connect()
            if (connectResult.isFailure) {
                val error = connectResult.error
                // Only the NETWORK_ERROR status gets its own exception. Any other connect failure
                // falls through to the warning and NoDeviceConnectionException below.
                if (error.status == "NETWORK_ERROR") {
                    throw NetworkException("Unable to connect to device due to network error", error)
                }
            }

            if (connectResult.isSuccess) {
                LOG.debug(
                    "Connection is available: " +
                        "$connectionType / credentialType=$credentialType, operation=$operation" +
                        " @ $keypadId",
                )
                return connectionType
            }
        }
        LOG.warn(
            "Connection is unavailable: credentialType=$credentialType, operation=$operation @ $keypadId",
        )
        // BLE is reported as the only connection type this driver needs.
        throw NoDeviceConnectionException(
            setOf(ConnectionType.BLE),
        )
    }

    /**
     * Maps an intent to one lock command. LOAD, ENABLE and UPDATE enroll a fingerprint, while
     * DELETE and DISABLE remove one. Failures surface as exceptions for syncCredential to
     * classify.
     */
    private suspend fun executeIntentOverBle(
        intent: CredentialIntent,
        credential: Credential,
        isManualMode: Boolean,
        onProgress: (RegistrationState) -> Unit,
    ) {
        // The cast fails with ClassCastException if the BLE connection is not a
        // RetryingDeviceCommander.
        val session = deviceConnectionService.getUntypedConnectionOf(
            keypadId,
            ConnectionType.BLE,
        ) as RetryingDeviceCommander
        when (intent) {
            CredentialIntent.LOAD,
            CredentialIntent.ENABLE,
            CredentialIntent.UPDATE,
            -> when (val type = credential.type) {
                CredentialType.Fingerprint -> when {
                    // Enrollment needs a user at the lock, so it runs only in manual mode.
                    // Background replays end up in the UnsupportedOperationException below.
                    isManualMode -> {
                        // Set once enrollment has started on the lock, so a cancelled registration is aborted there
                        var shouldCancel = false
                        try {
                            // The createCommand callback arms the cancel flag, and the post action
                            // reports Registering through onProgress.
                            val registration = session.execute(
                                RegisterFingerprintCommand(
                                    credential.slot,
                                ).createCommand {
                                    shouldCancel = true
                                }.addPostAction {
                                    onProgress(RegistrationState.Registering)
                                },
                            )
                            // Success clears the flag so a later cancellation does not abort a
                            // finished enrollment, then reports the keycode in Registered.
                            if (registration.isSuccess) {
                                registration.value!!.run {
                                    shouldCancel = false
                                    onProgress(RegistrationState.Registered(keycode))
                                }
                            }
                            // Lock statuses map to reasons that syncCredential reads. For example,
                            // TIMEOUT becomes ENROLLMENT_TIMED_OUT and CAPTURE_FAILED becomes
                            // ENROLLMENT_FAILED, while other statuses carry no reason.
                            if (registration.isFailure) {
                                val e = registration.error!!
                                when (e.status) {
                                    "TIMEOUT" -> throw AccessControlException(
                                        "Unable to register fingerprint",
                                        e,
                                        "ENROLLMENT_TIMED_OUT",
                                    )

                                    "CAPTURE_FAILED", "ENROLLMENT_FAILED" -> throw AccessControlException(
                                        "Unable to register fingerprint",
                                        e,
                                        "ENROLLMENT_FAILED",
                                    )

                                    else -> throw AccessControlException(
                                        "Unable to register fingerprint",
                                        e,
                                    )
                                }
                            }
                        } catch (e: CancellationException) {
                            // The cancel command runs under NonCancellable because the surrounding
                            // coroutine is already cancelled. Canceled is reported only if that
                            // command succeeds, and the original cancellation is rethrown in every
                            // case.
                            if (shouldCancel) {
                                withContext(NonCancellable) {
                                    onProgress(RegistrationState.Cancelling)
                                    session.execute(
                                        CancelRegisterFingerprintCommand(),
                                    ).also {
                                        if (it.isSuccess) {
                                            it.value.run {
                                                onProgress(RegistrationState.Canceled)
                                            }
                                        }
                                    }
                                }
                            }
                            throw e
                        }
                    }

                    else -> throw UnsupportedOperationException("$type credential can only be synced during manual operations")
                }

                else -> throw UnsupportedOperationException("Unsupported credential type: $type")
            }

            CredentialIntent.DELETE,
            CredentialIntent.DISABLE,
            -> when (val type = credential.type) {
                // Removal has no manual-mode check, so background sync can delete fingerprints.
                // getOrThrow turns a failed command into an exception for syncCredential.
                CredentialType.Fingerprint -> session
                    .execute(RemoveFingerprintCommand(credential.slot)).getOrThrow()

                else -> throw UnsupportedOperationException("Unsupported credential type: $type")
            }
        }
    }

    /**
     * The lock goes first and the server COMMIT second. If the BLE step throws, no COMMIT is sent,
     * and the server keeps the intent for syncCredentials to replay.
     */
    private suspend fun syncCredential(
        intent: CredentialIntent,
        userId: UserId,
        credential: Credential,
        isManualMode: Boolean,
        onProgress: (RegistrationState) -> Unit = {},
    ) {
        try {
            executeIntentOverBle(
                intent,
                credential,
                isManualMode,
                onProgress,
            )
            updateCredentialState(
                CredentialAction.COMMIT, intent, userId, credential,
            )
        } catch (e: Exception) {
            // Decides, along with manual LOAD, whether a failed load is rolled back.
            val fatal = ExceptionClassifier.isFatal(e)
            val errorReason =
                (e as? AccessControlException)
                    ?.status
            // Only LOAD, ENABLE and UPDATE roll back; for DELETE and DISABLE the block does
            // nothing. For example, a user cancelling a manual enrollment throws
            // CancellationException with no reason, so removeCredential runs and the cancellation
            // is rethrown afterwards.
            if (fatal || (isManualMode && intent == CredentialIntent.LOAD)) {
                try {
                    when (intent) {
                        CredentialIntent.LOAD,
                        CredentialIntent.ENABLE,
                        CredentialIntent.UPDATE,
                        -> {
                            // For enrollment failures, the slot is marked deleted on the server
                            // alone through INTENT then COMMIT, with no BLE removal.
                            when (errorReason) {
                                "ENROLLMENT_FAILED",
                                "ENROLLMENT_TIMED_OUT",
                                -> {
                                    LOG.warnWithThrowable(
                                        e,
                                        "Error occurred on credential $intent, removing credential from server...",
                                    )
                                    updateCredentialState(
                                        CredentialAction.INTENT,
                                        CredentialIntent.DELETE,
                                        userId,
                                        credential,
                                    )
                                    updateCredentialState(
                                        CredentialAction.COMMIT,
                                        CredentialIntent.DELETE,
                                        userId,
                                        credential,
                                    )
                                }
                                else -> {
                                    LOG.warnWithThrowable(
                                        e,
                                        "Error occurred on credential $intent, removing credential...",
                                    )
                                    // NonCancellable lets the cleanup finish even when the failure
                                    // being handled is a cancellation.
                                    withContext(NonCancellable) {
                                        removeCredential(
                                            userId,
                                            credential,
                                            false,
                                        )
                                    }
                                }
                            }
                        }
                        else -> Unit
                    }
                } catch (e1: Throwable) {
                    // If the rollback itself fails, background callers log the first error and get
                    // the rollback error. Manual callers get the first error, and the rollback
                    // error is dropped.
                    if (!isManualMode) {
                        LOG.infoWithThrowable(
                            t = e,
                            msg = "External credential sync error - $intent, fatal=$fatal",
                        )
                        throw e1
                    }
                    throw e
                }
            }
            // Manual callers always see the error, and cancellation is always rethrown. Background
            // sync otherwise only logs it and moves on to the next credential.
            if (isManualMode || e is CancellationException) {
                throw e
            }
            LOG.infoWithThrowable(
                t = e,
                msg = "External credential sync error - $intent, fatal=$fatal",
            )
        }
    }

    /**
     * Returns null for records without an external credential part. The associated id comes from
     * the pin credential when one is present.
     */
    private fun PandoraExternalAssociatedPinsResponse.toCredentialEntry(
        keypadId: DeviceId,
    ): ExternalCredentialInfo? = externalCredentialResponse?.let {
        ExternalCredentialInfo(
            id = it.id,
            state = it.state,
            deviceId = keypadId,
            userId = UserId(it.userId),
            credential = Credential(
                CredentialType.fromId(it.xType),
                it.xSlot,
                null,
            ),
            associatedCredentialId = associatedPinCredential?.id,
        )
    }

    /**
     * Records one step of an intent on the server: INTENT marks it pending and COMMIT marks it
     * done. The intent maps to the action name and the CredentialAction maps to the state label.
     */
    private suspend fun updateCredentialState(
        action: CredentialAction,
        intent: CredentialIntent,
        userId: UserId,
        credential: Credential,
    ) {
        // Non-fingerprint types are rejected before any request is sent.
        when (credential.type) {
            CredentialType.Fingerprint -> Unit
            else -> throw IllegalArgumentException(
                "Unsupported credential type: ${credential.type}",
            )
        }
        val deviceName = keypadId.id
        val result = augustApi.updatePandoraExternalPin(
            deviceName,
            userId.id,
            UpdatePandoraExternalCredentialInput(
                action = intent.toActionName(),
                state = action.toLabel(),
                xSlot = credential.slot,
            ),
        )
        // Both outcomes are logged before the result is checked, so a failure leaves a log line
        // even when the caller catches it.
        when (result) {
            is Result.Success -> LOG.info("External credential state has been updated: $intent / $action, credential=$credential")
            is Result.Failure -> LOG.infoWithThrowable(
                t = result.exception,
                msg = "Unable to update external credential state: $intent / $action, credential=$credential",
            )
        }
        // This lets a failed update reach the caller, such as the HttpException handled in
        // removeCredential.
        result.requireValue
    }

    companion object {
        /**
         * One logger shared by all instances; the name is a fixed string.
         */
        private val LOG = LunaLoggerFactory.getLogger("PandoraExternalCredentialDriver")
    }
}

/** Waits at most [timeoutMillis] for the first value that [predicate] accepts; null when none came in time. */
internal suspend fun <T> Flow<T>.awaitTrueWithTimeoutOrNull(timeoutMillis: Long, predicate: suspend (T) -> Boolean): T? =
    withTimeoutOrNull(timeoutMillis) { first(predicate) }
