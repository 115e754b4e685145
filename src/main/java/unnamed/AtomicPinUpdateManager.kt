/*
 * Updates a user's PIN credential on a lock, preferring the BLE connection and falling back to
 * Wi-Fi. Every path first loads the user's PIN credential from the repository, writes the new PIN
 * into that same object and sends an UPDATE intent to the server. Over BLE, the lock then gets
 * set-keycode, schedule and commit commands before the state is committed on the server. Over
 * Wi-Fi, only the lock info is refreshed after the intent. Each step returns a Result, the first
 * failure ends the sequence, and the public entry point rewraps any failure as
 * UPDATE_ATOMIC_PIN_FAILED.
 */
package unnamed

import com.tallevo.device.communication.command.CommitKeycodeCommand
import com.tallevo.device.communication.command.LegacySetKeycodeScheduleCommand
import com.tallevo.device.communication.command.SetKeycodeCommand
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.notification.CommitCredentialResultNotification
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import com.tallevo.device.communication.notification.SetKeycodeResultNotification
import com.tallevo.device.core.model.DeviceId
import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.credentials.Credential
import com.tallevo.model.supporting.credentials.StateCommand
import unnamed.JsonObject

/**
 * Holds no mutable state of its own; the only state shared between steps is the Credential object
 * that each update path loads and then mutates in place.
 */
class AtomicPinUpdateManager(
    private val credentialsRepo: CredentialsRepo,
    private val connectionService: DeviceConnectionService
) {

    /**
     * Runs one PIN update end to end. The Wi-Fi connection is only checked when the BLE
     * connection's awaitTrue returns false, so a working BLE link always wins even if Wi-Fi is
     * also up.
     */
    @Suppress("ReturnCount")
    suspend fun atomicPinUpdate(
        lockId: String,
        userId: String,
        newPin: String,
        hasSlot: Boolean
    ): Result<Credential, AugustError> {
        // Both connections come from separate lookups of the connection manager for the same lock
        // id, each picking a different connection type.
        val bleConnection =
            connectionService
                .getConnectionManager(DeviceId.forLock(lockId))
                .getConnection<DeviceConnection2>(connectionType(DeviceConnection2::class))

        val wifiConnection =
            connectionService
                .getConnectionManager(DeviceId.forLock(lockId))
                .getConnection<TimedDeviceCommandSource>(connectionType(TimedDeviceCommandSource::class))

        return if (bleConnection.awaitTrue()) {
            // Without a slot the keycode is sent to the lock twice, once with the old PIN and once
            // with the new one; with a slot it is sent once.
            if (hasSlot) {
                LOG.debug("atomicPinUpdate: Using BLE connection with slot")
                atomicPinUpdateWithSlot(bleConnection, lockId, userId, newPin)
            } else {
                LOG.debug("atomicPinUpdate: Using BLE connection without slot")
                atomicPinUpdateWithoutSlot(bleConnection, lockId, userId, newPin)
            }
        } else if (wifiConnection.awaitTrue()) {
            LOG.debug("atomicPinUpdate: Using Wi-Fi connection")
            remotePinUpdate(lockId, userId, newPin)
        } else {
            LOG.debug("atomicPinUpdate: No connection available")
            // Reached only when neither connection reports true; nothing is fetched or sent to the
            // server in this case.
            failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.GENERAL_FAILURE,
                    "No result for the command - No connection available"
                )
            )
        }
    }

    /**
     * Order matters: server intent, set keycode, keycode schedule, keycode commit, then server
     * commit. A failure after the intent leaves the server holding the intent with no commit from
     * this method.
     */
    private suspend fun atomicPinUpdateWithSlot(
        connection: DeviceConnection2,
        lockId: String,
        userId: String,
        newPin: String
    ): Result<Credential, AugustError> {
        // Each return@run leaves only the run block, so the block's value is either the first
        // failing Result or the result of the server commit.
        val result: Result<Credential, AugustError> =
            run {
                val pinCredential = credentialsRepo.getPinCredential(lockId, userId)
                if (!pinCredential.isSuccess) return@run pinCredential
                val credential = pinCredential.value
                // The PIN is changed on the fetched object before the intent, so the intent and
                // every later lock command carry the new PIN.
                credential.pin = newPin

                val intentResult = sendUpdateIntentApi(credential, StateCommand.UPDATE)
                if (!intentResult.isSuccess) return@run intentResult

                val keycodeResult = executeSetKeycode(connection, credential)
                // failure(...) rebuilds the error as a Result of Credential, because the keycode
                // step returns a different success type.
                if (!keycodeResult.isSuccess) return@run failure(keycodeResult.error)

                val scheduleResult = executeSetKeycodeSchedule(connection, credential)
                if (!scheduleResult.isSuccess) return@run failure(scheduleResult.error)

                val commitResult = executeCommitKeycode(connection, credential)
                if (!commitResult.isSuccess) return@run failure(commitResult.error)

                // On success, the value returned is the credential the server lists as LOADED
                // after the commit, not the locally mutated object.
                sendCommandCommitApi(credential, StateCommand.UPDATE)
            }

        // The detail message of the new error is taken from the cause of the failing error, not
        // from that error's own message.
        if (result.isFailure) {
            val error = result.error
            LOG.infoWithThrowable(error, "Register keycode Failed for lock $lockId  due to ${error.cause}")
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.UPDATE_ATOMIC_PIN_FAILED,
                    error.cause?.message
                )
            )
        }
        return result
    }

    /**
     * Same sequence as the slot variant, with one extra set-keycode command that sends the old PIN
     * before the new one.
     */
    private suspend fun atomicPinUpdateWithoutSlot(
        connection: DeviceConnection2,
        lockId: String,
        userId: String,
        newPin: String
    ): Result<Credential, AugustError> {
        val result: Result<Credential, AugustError> =
            run {
                val pinCredential = credentialsRepo.getPinCredential(lockId, userId)
                if (!pinCredential.isSuccess) return@run pinCredential
                val credential = pinCredential.value
                // Kept so the old PIN can be put back on the credential for the first set-keycode
                // command after the intent has already gone out with the new PIN.
                val currentPin = credential.pin
                credential.pin = newPin

                val intentResult = sendUpdateIntentApi(credential, StateCommand.UPDATE)
                if (!intentResult.isSuccess) return@run intentResult

                // The keycode is sent to the lock first with the current pin, then with the new one
                credential.pin = currentPin
                val currentKeycodeResult = executeSetKeycode(connection, credential)
                if (!currentKeycodeResult.isSuccess) return@run failure(currentKeycodeResult.error)

                // For example, with current PIN 1234 and new PIN 5678, the intent carries 5678,
                // the lock receives 1234 and then 5678, and the schedule and commit steps see
                // 5678.
                credential.pin = newPin
                val newKeycodeResult = executeSetKeycode(connection, credential)
                if (!newKeycodeResult.isSuccess) return@run failure(newKeycodeResult.error)

                val scheduleResult = executeSetKeycodeSchedule(connection, credential)
                if (!scheduleResult.isSuccess) return@run failure(scheduleResult.error)

                val commitResult = executeCommitKeycode(connection, credential)
                if (!commitResult.isSuccess) return@run failure(commitResult.error)

                sendCommandCommitApi(credential, StateCommand.UPDATE)
            }

        if (result.isFailure) {
            val error = result.error
            LOG.infoWithThrowable(error, "Register keycode Failed for lock $lockId  due to ${error.cause}")
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.UPDATE_ATOMIC_PIN_FAILED,
                    error.cause?.message
                )
            )
        }
        return result
    }

    /**
     * Sends the commit with the credential's slot and PIN. A timeout becomes
     * BLUETOOTH_STATE_CLOSED and keeps the timeout as its cause; any other failure is mapped from
     * the error's status string by mapCommitError.
     */
    private suspend fun executeCommitKeycode(
        connection: DeviceConnection2,
        credential: Credential
    ): Result<JsonObject, AugustError> {
        val commandResult =
            connection.execute(CommitKeycodeCommand(credential.slot, credential.pin.toString()))
        if (commandResult.isFailure) {
            val error = commandResult.error
            return failure(
                if (error is DeviceCommandResultTimeoutException) {
                    AugustInternalOperationException(
                        AugustInternalOperationException.ErrorCode.BLUETOOTH_STATE_CLOSED,
                        "KeycodeCommit operation timed out",
                        error
                    )
                } else {
                    mapCommitError(error.status)
                }
            )
        }

        // The cast assumes a successful commit always yields a CommitCredentialResultNotification;
        // any other value type throws ClassCastException.
        val json = parseJsonObject((commandResult.value as CommitCredentialResultNotification).sourceJson)
        LOG.debug("Execute Keycode Commit Command Success.")

        // A reply without a payload key counts as a failure even though the lock command itself
        // succeeded; this includes an empty sourceJson string, which parses to an empty object.
        if (!json.has("payload")) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                    "command result does not contain header"
                )
            )
        }
        return success(json)
    }

    /**
     * Requires a non-null PIN; the !! throws NullPointerException before anything is sent. A
     * timeout is reported without a cause, while other failures keep the device error as the
     * cause.
     */
    @Suppress("SwallowedException")
    private suspend fun executeSetKeycode(
        connection: DeviceConnection2,
        credential: Credential
    ): Result<SetKeycodeResultNotification, AugustInternalOperationException> {
        val commandResult = connection.execute(SetKeycodeCommand(credential.pin!!))
        if (commandResult.isFailure) {
            val error = commandResult.error
            return failure(
                if (error is DeviceCommandResultTimeoutException) {
                    AugustInternalOperationException(
                        AugustInternalOperationException.ErrorCode.BLUETOOTH_STATE_CLOSED,
                        "Operation is timed out"
                    )
                } else {
                    AugustInternalOperationException(
                        AugustInternalOperationException.ErrorCode.CMD_KEYCODE_SET_FAILED,
                        cause = error
                    )
                }
            )
        }
        return success(commandResult.value)
    }

    /**
     * Sends the credential's access schedule in the legacy command format. Timeouts map to
     * BLUETOOTH_STATE_CLOSED and other errors to CMD_KEYCODE_SCHEDULE_FAILED with the device error
     * as the cause.
     */
    @Suppress("SwallowedException")
    private suspend fun executeSetKeycodeSchedule(
        connection: DeviceConnection2,
        credential: Credential
    ): Result<CredentialScheduleNotification, AugustError> {
        val commandResult = connection.execute(LegacySetKeycodeScheduleCommand(credential.accessSchedule))
        if (commandResult.isFailure) {
            val error = commandResult.error
            return failure(
                if (error is DeviceCommandResultTimeoutException) {
                    AugustInternalOperationException(
                        AugustInternalOperationException.ErrorCode.BLUETOOTH_STATE_CLOSED,
                        "KeycodeSet operation timed out"
                    )
                } else {
                    AugustInternalOperationException(
                        AugustInternalOperationException.ErrorCode.CMD_KEYCODE_SCHEDULE_FAILED,
                        cause = error
                    )
                }
            )
        }
        return success(commandResult.value)
    }

    /**
     * Declared as a member extension, so it can only be called inside this class, as
     * credentialsRepo.getPinCredential. It fetches PIN credentials grouped by state and searches
     * the LOADED list before the DELETING one. A repository failure becomes API_FAILURE with the
     * original throwable attached.
     */
    internal suspend fun CredentialsRepo.getPinCredential(
        lockId: String,
        userId: String
    ): Result<Credential, AugustError> {
        val response = getCredentials(lockId, Credential.Type.Pin).toResult()
        if (response.isFailure) {
            val throwable = response.error
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.API_FAILURE,
                    throwable.message,
                    throwable
                )
            )
        }

        val map = response.value
        // getOrDefault lets either state be absent from the map without failing; both absent gives
        // an empty search.
        val loaded = map.getOrDefault(Credential.CredentialState.LOADED, emptyList())
        val deleting = map.getOrDefault(Credential.CredentialState.DELETING, emptyList())
        // find returns the first match. If the same user has a LOADED and a DELETING PIN on this
        // lock, the LOADED one is used.
        val pinCredential =
            (loaded + deleting)
                .find {
                    it.lockId == lockId &&
                        it.type == Credential.Type.Pin &&
                        it.userId == userId
                }

        // No matching PIN for this user on this lock is reported as SETTING_VALUE_IS_NULL rather
        // than as an API failure.
        if (pinCredential == null) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                    "Credentials for ${lockId} are empty"
                )
            )
        }
        return success(pinCredential)
    }

    /**
     * Maps the lock's commit status string to an error code. For example, KEYCODE_NOSPACE gives
     * CMD_KEYCODE_COMMIT_FAILED_NO_SPACE; null or any unlisted string falls to
     * CMD_KEYCODE_COMMIT_FAILED, with the raw value in the message.
     */
    private fun mapCommitError(errorResult: String?): AugustError {
        return when (errorResult) {
            "KEYCODE_TIMEOUT" ->
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode
                        .CMD_KEYCODE_COMMIT_FAILED_KEYCODE_TIMEOUT
                )
            "KEYCODE_NOSPACE" ->
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode
                        .CMD_KEYCODE_COMMIT_FAILED_NO_SPACE,
                    "Keycode No Space error response from lock"
                )
            "KEYCODE_SLOT_IN_USE" ->
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode
                        .CMD_KEYCODE_COMMIT_FAILED_KEYCODE_SLOT_IN_USE,
                    "Keycode Slot  error response from lock"
                )
            else ->
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED,
                    "Invalid Error State for Result $errorResult"
                )
        }
    }

    /**
     * The Wi-Fi path sends no command to the lock from here: it sends the server intent and then
     * refreshes the lock info. Failures are rewrapped the same way as in the BLE paths.
     */
    private suspend fun remotePinUpdate(
        lockId: String,
        userId: String,
        newPin: String
    ): Result<Credential, AugustError> {
        val result: Result<Credential, AugustError> =
            run {
                val pinCredential = credentialsRepo.getPinCredential(lockId, userId)
                if (!pinCredential.isSuccess) return@run pinCredential
                val credential = pinCredential.value
                credential.pin = newPin

                val intentResult = sendUpdateIntentApi(credential, StateCommand.UPDATE)
                if (!intentResult.isSuccess) return@run intentResult

                // On success this yields the local credential carrying the new PIN, not a copy
                // returned by the server.
                syncCredentials(credential)
            }

        if (result.isFailure) {
            val error = result.error
            LOG.infoWithThrowable(error, "Register keycode Failed for lock $lockId  due to ${error.cause}")
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.UPDATE_ATOMIC_PIN_FAILED,
                    error.cause?.message
                )
            )
        }
        return result
    }

    /**
     * Commits the credential state on the server, then requires the same lock, user and PIN type
     * in the response's LOADED list. A missing LOADED key or no match both give
     * SETTING_VALUE_IS_NULL.
     */
    private suspend fun sendCommandCommitApi(
        credential: Credential,
        command: StateCommand
    ): Result<Credential, AugustError> {
        val response =
            credentialsRepo
                .commitCredentialState(credential.lockId, credential, command)
                .toResult()
        if (response.isFailure) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode
                        .CREDENTIAL_LOAD_COMMIT_FAILED,
                    cause = response.error
                )
            )
        }

        val committedCredential =
            response.value[Credential.CredentialState.LOADED]?.find {
                it.lockId == credential.lockId &&
                    it.type == Credential.Type.Pin &&
                    it.userId == credential.userId
            }

        if (committedCredential == null) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                    "Credential Creation failed because Credential from response is null"
                )
            )
        }
        return success(committedCredential)
    }

    /**
     * Announces the intended change to the server. Success requires the response to list this
     * user's PIN for this lock under UPDATING; a missing key or no match gives
     * SETTING_VALUE_IS_NULL.
     */
    private suspend fun sendUpdateIntentApi(
        credential: Credential,
        command: StateCommand
    ): Result<Credential, AugustError> {
        val response =
            credentialsRepo
                .sendIntent(credential.lockId, credential, command)
                .toResult()
        if (response.isFailure) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode
                        .CREDENTIAL_LOAD_INTENT_API_FAILED,
                    cause = response.error
                )
            )
        }

        val updatingCredential =
            response.value[Credential.CredentialState.UPDATING]?.find {
                it.lockId == credential.lockId &&
                    it.userId == credential.userId &&
                    it.type == Credential.Type.Pin
            }

        if (updatingCredential == null) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL,
                    "Credential Creation failed because Credential from response is null"
                )
            )
        }
        return success(updatingCredential)
    }

    /**
     * Only the success of the lock-info request is checked. Its content is discarded and the input
     * credential is returned unchanged.
     */
    private suspend fun syncCredentials(credential: Credential): Result<Credential, AugustError> {
        val response =
            credentialsRepo
                .getLockInfo(credential.lockId)
                .toResult()
        if (response.isFailure) {
            return failure(
                AugustInternalOperationException(
                    AugustInternalOperationException.ErrorCode
                        .CREDENTIAL_LOAD_COMMIT_FAILED,
                    cause = response.error
                )
            )
        }
        return success(credential)
    }

    /**
     * Accepts a JSON string or an existing JsonObject. An empty string yields an empty object, and
     * any other type, null included, throws IllegalStateException through error(). A malformed
     * string fails inside Gson.
     */
    private fun parseJsonObject(value: Any?): JsonObject =
        when (value) {
            is String -> {
                if (value.isEmpty()) {
                    JsonObject()
                } else {
                    GsonHolder.gson.fromJson(value, JsonObject::class.java)
                }
            }
            is JsonObject -> value
            else -> error("Unsupported json type")
        }

    companion object {
        /**
         * Shared by all instances and used both for path-selection debug logs and for failure
         * logs.
         */
        private val LOG = LoggerProvider.getLogger("AtomicPinUpdateManager")
    }
}
