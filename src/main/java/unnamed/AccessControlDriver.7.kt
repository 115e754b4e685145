package unnamed

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.exception.NetworkException
import com.bradalia.luna.exception.NoDeviceConnectionException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

abstract class AccessControlDriver {

  suspend fun syncCredential(
    intent: CredentialIntent,
    credentialInfo: CredentialInfo,
    isManualMode: Boolean,
    onProgress: (RegistrationState) -> Unit = {},
  ) {
    val (userId, credential, schedule) = credentialInfo
    val accessChangeAction = mapIntentToOperation(intent)
    val supportedConnectionTypes = getSupportedConnectionTypes(
      credential.type,
      accessChangeAction,
    )
    val connectionType =
      getAvailableConnection(supportedConnectionTypes)

    if (isManualMode) {
      logger.info("Credential sync: $intent, connection=$connectionType @ $deviceId...")
    }

    try {
      when (connectionType) {
        ConnectionType.BLE -> {
          sendIntent(intent, credentialInfo, isManualMode, onProgress)
          // Local state is committed only after sendIntent returns without throwing.
          updateCredentialState(
            CommitMode.COMMIT,
            intent,
            userId,
            credential,
            schedule as? Schedule.IsKnown,
          )
        }
        ConnectionType.WIFI -> syncCredentialsOverBridge()
        else -> throw AccessControlException(
          "Can't execute ${credential.type} sync - no connection available",
          NoDeviceConnectionException(supportedConnectionTypes),
        )
      }

      // A null error marks the sync on this connection as successful.
      handleConnectionError(isManualMode, connectionType, null)
    } catch (e: Exception) {
      val isFatal = e.isUnsupported
      try {
        // && binds tighter than ||, so cleanup runs on any fatal error, or on a LOAD that fails
        // during a manual sync.
        if (isFatal || isManualMode && intent == CredentialIntent.LOAD) {
          when (intent) {
            CredentialIntent.LOAD, CredentialIntent.ENABLE -> {
              logger.warnWithThrowable(e, "Error occurred on credential $intent, removing credential...")
              // Runs to completion even if the caller is cancelled
              withContext(NonCancellable) {
                removeCredential(userId, credential, false)
              }
            }
            CredentialIntent.UPDATE -> {
              if (e is AccessControlException) {
                // Only a duplicate code triggers a PIN revert. Other UPDATE errors leave the PIN
                // unchanged.
                if (e.status == "CODE_ALREADY_EXISTS") {
                  logger.warnWithThrowable(e, "Error occurred on credential $intent, reverting PIN...")
                  // Runs to completion even if the caller is cancelled
                  withContext(NonCancellable) {
                    inverseSyncKeypadPin(credential, userId)
                  }
                }
              }
            }
            else -> {}
          }
        }
      } finally {
        // connectionType is null only when no connection was found, and then there is no
        // connection to report an error for.
        if (connectionType != null) {
          handleConnectionError(isManualMode, connectionType, e)
        }

        // Manual syncs surface the error; background syncs only log it
        if (isManualMode) {
          if (isFatal) {
            throw AccessControlException(
              message = "Fatal credential sync error",
              cause = e,
              fatal = true,
            )
          }

          throw AccessControlException(
            message = "Credential sync error",
            cause = e,
            fatal = false,
          )
        }

        logger.infoWithThrowable(e, "Credential sync error - $intent, fatal=$isFatal")
      }
    }
  }

  /**
   * Types are tried in the given order and the first that connects wins. Returns null if none
   * connect. A BLE network error throws and stops the search instead of trying the next type.
   */
  suspend fun getAvailableConnection(connectionTypes: Collection<ConnectionType>): ConnectionType? {
    for (connectionType in connectionTypes) {
      val connection = clock.getUntypedConnectionOf(deviceId, connectionType)

      val succeeded = when {
        !connection.awaitTrue() -> false
        connection is BleConnectionDriver -> {
          val result = connection.connect()
          if (result.isFailure) {
            val error = result.error
            if (error.status == "NETWORK_ERROR") {
              throw NetworkException("Unable to connect to device due to network error", error)
            }
          }
          result.isSuccess
        }
        else -> true
      }

      if (succeeded) {
        return connectionType
      }
    }
    return null
  }

  /**
   * Errors inside the sync are only logged here. Errors raised before the try block, such as a
   * network error while connecting, still reach the caller.
   */
  suspend fun syncCredentialInBackground(intent: CredentialIntent, info: CredentialInfo) {
    syncCredential(intent, info, false)
  }
}
