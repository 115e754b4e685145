/*
 * Enrolls and removes fingerprints on a lock by alternating server credential-state calls with BLE
 * commands sent over a DeviceConnection2. Registration generates a credential, records a LOAD
 * intent, clears and registers the slot, sets its schedule, commits on the lock and then commits
 * LOADED on the server. Deletion records a DELETE intent, clears the slot and commits DELETE.
 * Steps are chained with flatMap, so the first failure skips the rest and comes back as an
 * AugustError. Device timeouts map to BLUETOOTH_STATE_CLOSED, and other device errors get a
 * step-specific code.
 */
package unnamed

import com.tallevo.device.communication.command.CommitFingerprintCommand
import com.tallevo.device.communication.command.LegacySetCredentialScheduleCommand
import com.tallevo.device.communication.command.RegisterFingerprintCommand
import com.tallevo.device.communication.command.RemoveFingerprintCommand
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.notification.CommitCredentialResultNotification
import com.tallevo.device.communication.notification.CredentialScheduleNotification
import com.tallevo.device.communication.notification.RegisterFingerprintResultNotification
import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.error.AugustInternalOperationException.ErrorCode.BLUETOOTH_STATE_CLOSED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_CLEAR_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED_KEYCODE_SLOT_IN_USE
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED_KEYCODE_TIMEOUT
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_COMMIT_FAILED_NO_SPACE
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_SCHEDULE_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CMD_KEYCODE_SET_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_COMMIT_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_INTENT_API_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.DELETE_LOAD_COMMIT_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.DELETE_LOAD_INTENT_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.GENERATE_CREDENTIALS_API_FAILED
import com.tallevo.error.AugustInternalOperationException.ErrorCode.SETTING_VALUE_IS_NULL
import com.tallevo.model.credentials.Credential
import com.tallevo.model.credentials.Credential.CredentialState
import com.tallevo.model.supporting.credentials.StateCommand
import unnamed.JsonObject

/**
 * Keeps no state between calls apart from the repository. Each private helper wraps one repository
 * call or one device command and translates its error.
 */
class Ble400BioFingerprintManager(
  private val credentialsRepo: CredentialsRepo) {
  companion object {
    /**
     * Lives in the companion, so every instance shares one logger.
     */
    private val logger = AugustLogging.getLogger("Ble400BioFingerprintManager")
  }

  /**
   * Counts only credentials the server lists under LOADED, so CREATED or DELETING fingerprints are
   * ignored. For example, 19 loaded gives false and 20 gives true. A response with no LOADED entry
   * also gives false.
   */
  suspend fun checkForMaxFingerprintsCreated(lockId: String): Result<Boolean, Throwable> {
    logger.debug("Execute Get Credentials For Lock Api call Started")
    return credentialsRepo.getCredentials(
      lockId,
      Credential.Type.Finger).toResult().map { result ->
      result[CredentialState.LOADED]?.let { credentials ->
        credentials.size >= 20
      } ?: false
    }.also { result ->
      if (result.isFailure) {
        // The also block only logs; the repository's Throwable is returned unchanged.
        logger.errorWithThrowable(result.error, "Execute Get Credential For LockApi Call Failed")
      }
    }
  }

  /**
   * Sends a remove for the credential's slot ahead of registration. Unlike executeKeycodeClear, it
   * lets registration continue after non-timeout errors.
   */
  private suspend fun clearKeycodeBeforeRegistration(connection: DeviceConnection2, credential: Credential): Result<Unit, AugustError> {
    logger.verbose("Execute Keycode Clear Before Registration Started")
    return connection.execute(
      RemoveFingerprintCommand(
        credential.slot)).let { result ->
      // Only a timeout fails here; any other error is ignored
      if (result.isFailure && result.error is DeviceCommandResultTimeoutException) {
        // No cause is attached, so the timeout exception itself is not carried in this error.
        failure(AugustInternalOperationException(
          errorCode = BLUETOOTH_STATE_CLOSED, message = "clear keycode command timed out"))
      } else {
        success(Unit)
      }
    }
  }

  /**
   * Deletion follows this order: look up the user's fingerprint, record the DELETE intent, clear
   * the slot on the lock, then commit. If the device clear fails, no DELETE commit is sent.
   */
  suspend fun deleteFingerprint(connection: DeviceConnection2,
                                lockId: String,
                                userId: String): Result<Unit, AugustError> {
    return credentialsRepo.getFingerprintCredential(lockId, userId).flatMap { credential ->
      logger.debug("Execute getCredentialsForLock Success")
      sendDeleteIntent(credential).flatMap {

        logger.debug(
          "Execute Delete Intent Credentials For Lock Api call Success")
        // Clears using the credential from the lookup; the credential returned by the intent is
        // not used here.
        executeKeycodeClear(connection, credential)
      }.flatMap {
        logger.debug("Execute Keycode Clear Success")
        sendDeleteCommit(credential)
      }.map {
        // Drops the commit's state map, so a successful delete yields Unit.
        logger.debug(
          "Execute Delete Commit Credentials For Lock Api call Success")
      }
    }.also { result ->
      if (result.isFailure) {
        logger.errorWithThrowable(result.error, "deleteFingerprint remotely Failed for lock $lockId")
      }
    }
  }

  /**
   * Runs two checks: first the device error itself, then the "error" field inside the
   * notification's JSON payload. For example, a payload error of KEYCODE_NOSPACE fails with
   * CMD_KEYCODE_COMMIT_FAILED_NO_SPACE, while COMM_SUCCESS or a missing field passes.
   */
  private suspend fun executeCommitKeycode(connection: DeviceConnection2,
                                           credential: Credential): Result<JsonObject, AugustError> {
    logger.verbose("Execute Keycode Commit Command Started")
    return connection.execute(
      CommitFingerprintCommand(credential.slot)).mapError { cause ->
      cause as DeviceOperationException

      // The cast above assumes every device error is a DeviceOperationException; any other type
      // throws ClassCastException instead of returning a failure.
      if (cause is DeviceCommandResultTimeoutException) {
        AugustInternalOperationException(
          errorCode = BLUETOOTH_STATE_CLOSED,
          message = "KeycodeCommit operation timed out",
          cause = cause)
      } else {
        // Non-timeout errors are classified by the exception's status string; an unknown or null
        // status gives the generic CMD_KEYCODE_COMMIT_FAILED.
        keycodeCommitError(cause.status)
      }

    }.map { result ->
      val commandResult = result as CommitCredentialResultNotification
      logger.verbose("Execute Keycode Commit done at " + System.currentTimeMillis())
      // sourceJson may be a JsonObject or a String. An empty string becomes an empty object, which
      // then fails the payload check below.
      val jsonResult = parseJson(commandResult.sourceJson)
      logger.debug("Execute Keycode Commit Command Success with result as $jsonResult")
      return@map jsonResult
    }.flatMap { result ->
      if (!result.has("payload")) {
        failure(AugustInternalOperationException(
          errorCode = SETTING_VALUE_IS_NULL,
          message = "command result does not contain header"))
      } else {
        success(result)
      }
    }.flatMap { innerResult ->
      val commitBody = innerResult.getAsJsonObject("payload")

      // Gson's getAsJsonObject throws if "payload" is present but is not an object, so this step
      // assumes an object payload.
      if (commitBody.has("error")
        && commitBody["error"].asString != "COMM_SUCCESS") {
        // Payload error strings go through the same mapping as device status strings.
        failure(keycodeCommitError(commitBody["error"].asString))
      } else {
        // Returns the whole parsed object, not just the payload; registerFingerprint discards it.
        success(innerResult)
      }
    }
  }

  /**
   * This strict clear is used only by deletion. The message is the error's text followed directly
   * by "for Lock <id>", with no separating space.
   */
  private suspend fun executeKeycodeClear(connection: DeviceConnection2,
                                          credential: Credential): Result<Unit, AugustError> {
    logger.verbose("Execute Keycode Clear Started")
    return connection.execute(
      RemoveFingerprintCommand(
        credential.slot
      )).let { result ->
      // Any failed clear, a timed-out one included, counts as failure
      if (result.isFailure) {
        failure(
          AugustInternalOperationException(
            errorCode = CMD_KEYCODE_CLEAR_FAILED,
            message = result.error.toString() + "for Lock ${credential.lockId}",
            cause = result.error
          ))
      } else {
        success(Unit)
      }
    }
  }

  /**
   * Registers a fingerprint into the credential's slot and returns the lock's notification. A
   * timeout gives BLUETOOTH_STATE_CLOSED without a cause; any other error gives
   * CMD_KEYCODE_SET_FAILED with the cause kept.
   */
  private suspend fun executeSetKeycode(connection: DeviceConnection2,
                                        credential: Credential): Result<RegisterFingerprintResultNotification, AugustError> {
    logger.verbose("Execute Keycode Set Command Started")
    return connection.execute(
      RegisterFingerprintCommand(credential.slot)).mapError { cause ->

      if (cause is DeviceCommandResultTimeoutException) {
        AugustInternalOperationException(
          errorCode = BLUETOOTH_STATE_CLOSED,
          message = "Operation is timed out")
      } else {
        AugustInternalOperationException(errorCode = CMD_KEYCODE_SET_FAILED, cause = cause)
      }
    }
  }

  /**
   * Sends the credential's accessSchedule for its slot, tagged as a Finger credential. Error
   * mapping matches executeSetKeycode, with CMD_KEYCODE_SCHEDULE_FAILED for non-timeout errors.
   */
  private suspend fun executeSetKeycodeSchedule(connection: DeviceConnection2,
                                                credential: Credential): Result<CredentialScheduleNotification, AugustError> {
    logger.verbose("Execute Keycode Set Schedule command started")
    return connection.execute(
      LegacySetCredentialScheduleCommand(
      credential.slot,
      Credential.Type.Finger,
      credential.accessSchedule)).mapError { cause ->
      if (cause is DeviceCommandResultTimeoutException) {
        AugustInternalOperationException(
          errorCode = BLUETOOTH_STATE_CLOSED,
          message = "KeycodeSet operation timed out")
      } else {
        AugustInternalOperationException(errorCode = CMD_KEYCODE_SCHEDULE_FAILED, cause = cause)
      }
    }

  }

  /**
   * Asks the server to create a Finger credential for this lock and user. Its slot and schedule
   * drive the later device commands, and any repository failure becomes
   * GENERATE_CREDENTIALS_API_FAILED.
   */
  private suspend fun generateFingerprintCredential(lockId: String,
                                                    userId: String): Result<Credential, AugustError> {
    logger.verbose("generateFingerprintCredential API Started")
    return credentialsRepo.generateCredential(
      lockId,
      userId,
      Credential.Type.Finger).toResult().mapError { cause ->
      AugustInternalOperationException(
        errorCode = GENERATE_CREDENTIALS_API_FAILED,
        cause = cause)
    }
  }

  /**
   * The server intent is recorded before the lock is touched, and the LOADED commit is sent only
   * after the lock's commit passes both checks. Any failure on the way is logged and returned,
   * with later steps skipped.
   */
  suspend fun registerFingerprint(connection: DeviceConnection2,
                                  lockId: String,
                                  userId: String): Result<Credential, AugustError> {
    return generateFingerprintCredential(lockId, userId).map { credential ->
      logger.debug(
        "GenerateCredentialForLock API Success with result $credential")
      // Mutates the generated credential in place, so the load intent is sent with a null pin.
      credential.pin = null
      credential
    }.flatMap { credential ->
      sendLoadIntent(credential)
    }.map { credential ->
      logger.debug(
        "LoadIntentForFingerPrint Success with credential $credential")
      // From here on, the credential is the CREATED one matched in the intent response, not the
      // generated one, so its slot is what the device commands use.
      credential
    }.flatMap { credential ->
      clearKeycodeBeforeRegistration(connection, credential).flatMap {
        executeSetKeycode(connection, credential)
      }.flatMap { notification ->
        logger.debug("Execute Keycode Set Command Success with result $notification")
        executeSetKeycodeSchedule(connection, credential)
      }.flatMap { notification ->
        logger.debug("Execute Keycode Access Command Success with result $notification")
        // The commit's parsed JSON is discarded; only its success matters for the next step.
        executeCommitKeycode(connection, credential)
      }.flatMap {
        // The method's result is the LOADED credential matched in the commit response.
        sendLoadCommit(credential)
      }
    }.also { result ->
      if (result.isFailure) {
        logger.errorWithThrowable(result.error, "registerFingerprint over BLE Failed for lock $lockId")
      }
    }
  }

  /**
   * Returns the full state map from the repository. Failures become DELETE_LOAD_COMMIT_FAILED,
   * with the cause's text followed directly by the lock id in the message.
   */
  private suspend fun sendDeleteCommit(credential: Credential): Result<Map<CredentialState, List<Credential>>, AugustError> {
    logger.verbose("Execute Delete Commit Credentials For Lock Api call Started")
    return credentialsRepo.commitCredentialState(
      credential.lockId,
      credential, StateCommand.DELETE).toResult().mapError { cause ->
      AugustInternalOperationException(
        errorCode = DELETE_LOAD_COMMIT_FAILED,
        message = cause.toString() + "for Lock ${credential.lockId}",
        cause = cause)
    }
  }

  /**
   * Picks the first DELETING credential with the same lock, the Finger type and the same user.
   * Slot is not compared, so if a user has several such entries, list order decides the match.
   */
  private suspend fun sendDeleteIntent(credential: Credential): Result<Credential, AugustError> {
    logger.verbose("Execute Delete Intent Credentials For Lock Api call Started")
    return credentialsRepo.sendIntent(
      credential.lockId,
      credential,
      StateCommand.DELETE).toResult().mapError { cause ->
      AugustInternalOperationException(
        errorCode = DELETE_LOAD_INTENT_FAILED,
        cause = cause)
    }.map { result ->
      result[CredentialState.DELETING]?.firstOrNull { fingerPrintVal ->
        fingerPrintVal.lockId == credential.lockId &&
          fingerPrintVal.type == Credential.Type.Finger &&
          fingerPrintVal.userId == credential.userId
      }
    }.flatMap { result ->
      if (result == null) {
        // Covers both a missing DELETING list and a list with no matching entry.
        failure(
          AugustInternalOperationException(
            errorCode = SETTING_VALUE_IS_NULL,
            message = "Credential Creation failed " +
              "because Credential from response is null"))
      } else {
        success(result)
      }
    }
  }

  /**
   * Matches the committed credential in the LOADED list by lock, Finger type and user. As with the
   * other matches, the first entry wins and slot is ignored.
   */
  private suspend fun sendLoadCommit(credential: Credential): Result<Credential, AugustError> {
    logger.verbose("Execute commitLoadedState Api call Started")
    return credentialsRepo.commitCredentialState(
      credential.lockId,
      credential, StateCommand.LOAD).toResult().mapError { cause ->

      AugustInternalOperationException(
        errorCode = CREDENTIAL_LOAD_COMMIT_FAILED,
        cause = cause)
    }.map { result ->
      logger.debug("Execute commitLoadedState Api call Success with $result")

      result[CredentialState.LOADED]?.firstOrNull { fingerPrintVal ->
        fingerPrintVal.lockId == credential.lockId
            && fingerPrintVal.type == Credential.Type.Finger
            && fingerPrintVal.userId == credential.userId
      }
    }.flatMap { result ->
      if (result == null) {
        // If the server lists the credential under any state other than LOADED, this step fails
        // even though the lock has already committed the fingerprint.
        failure(
          AugustInternalOperationException(
            errorCode = SETTING_VALUE_IS_NULL,
            message = "Credential Creation failed " +
              "because Credential from response is null"))
      } else {
        success(result)
      }
    }
  }

  /**
   * Matches by lock, user and Finger type in the CREATED list. If the response lists the
   * credential under another state, this gives SETTING_VALUE_IS_NULL.
   */
  private suspend fun sendLoadIntent(credential: Credential): Result<Credential, AugustError> {

    return credentialsRepo.sendIntent(
      credential.lockId,
      credential,
      StateCommand.LOAD).toResult().mapError { cause ->

      AugustInternalOperationException(
        errorCode = CREDENTIAL_LOAD_INTENT_API_FAILED,
        cause = cause)

    }.map { result ->
      result[CredentialState.CREATED]?.firstOrNull { fingerPrintVal ->
        fingerPrintVal.lockId == credential.lockId
            && fingerPrintVal.userId == credential.userId
            && fingerPrintVal.type == Credential.Type.Finger
      }
    }.flatMap { result ->
      if (result == null) {
        failure(
          AugustInternalOperationException(
            errorCode = SETTING_VALUE_IS_NULL,
            message = "Credential Creation failed " +
              "because Credential from response is null"))
      } else {
        success(result)
      }
    }
  }

  /**
   * Turns a lock status or payload error string into a specific error code. Three strings are
   * recognized; anything else, null included, falls to the generic commit failure.
   */
  private fun keycodeCommitError(errorResult: String?): AugustError {
    return when (errorResult) {
      "KEYCODE_NOSPACE" ->
        AugustInternalOperationException(
          errorCode = CMD_KEYCODE_COMMIT_FAILED_NO_SPACE,
          message = "Keycode No Space error response from lock")

      "KEYCODE_SLOT_IN_USE" ->
        AugustInternalOperationException(
          errorCode = CMD_KEYCODE_COMMIT_FAILED_KEYCODE_SLOT_IN_USE,
          message = "Keycode Slot  error response from lock")

      "KEYCODE_TIMEOUT" ->
        AugustInternalOperationException(
          errorCode = CMD_KEYCODE_COMMIT_FAILED_KEYCODE_TIMEOUT)

      else -> {
        AugustInternalOperationException(
          errorCode = CMD_KEYCODE_COMMIT_FAILED,
          message = "Invalid Error State for Result $errorResult",
        )
      }
    }
  }

  /**
   * A null value matches neither branch, so it raises IllegalStateException, as any non-JSON,
   * non-String type does.
   */
  private fun parseJson(value: Any?): JsonObject {
    return when (value) {
      is JsonObject -> value
      is String -> {
        if (value.isEmpty()) {
          JsonObject()
        } else {
          // Parses the text with the shared Gson instance into a JsonObject.
          GsonHolder.gson.fromJson(value, JsonObject::class.java)
        }
      }

      else -> {
        throw IllegalStateException("Unsupported json type")
      }
    }
  }
}
