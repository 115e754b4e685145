/*
 * Deletes one user's fingerprint credential from a lock as a chain of repository calls: look up
 * the credential, send a DELETE intent, sync the lock, then poll until the credential is no longer
 * listed as deleting. Each step runs only if the previous one succeeded, so the first failure
 * skips the rest and is logged once at the end of deleteFingerprint. Polling makes up to 15
 * attempts one second apart before it gives up with a timeout error.
 */
package unnamed

import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.credentials.Credential
import com.bradalia.luna.model.credential.SyncRequestResult
import com.tallevo.model.supporting.credentials.StateCommand
import kotlinx.coroutines.delay

class BioFingerprintManager(private val credentialsRepo: CredentialsRepo) {
    /**
     * A failure at any step, including the initial lookup, passes straight through the later
     * flatMaps to onFailure, which logs it and returns it unchanged.
     */
    suspend fun deleteFingerprint(
        lockId: String, userId: String,
    ): Result<Unit, AugustError> {
        return credentialsRepo.getFingerprintCredential(
            lockId = lockId,
            userId = userId,
        ).flatMap { fingerprintCredential: Credential ->
            logger.debug("getCredentialsForLock Api call Success")
            sendDeleteIntent(fingerprintCredential).flatMap { response ->
                logger.debug("Execute Delete Finger Print Remote For Lock Api call Success with response $response")
                // The intent response is only logged; the sync runs after the intent has been
                // accepted.
                syncCredentials(lockId)
            }.flatMap { syncResponse ->
                logger.debug("Sync Delete Finger Print Remote Success with $syncResponse")
                checkIfCredentialDeletingFinished(fingerprintCredential)
            }
        }.onFailure { error ->
            logger.errorWithThrowable(error, "Delete Finger Print Remote Failed for lock $lockId")
        }
    }


    private suspend fun sendDeleteIntent(
        fingerprintCredential: Credential,
    ): Result<Map<Credential.CredentialState, List<Credential>>, AugustError> {
        logger.verbose("sendDeleteIntent Api call Started")
        // Repository errors are wrapped as DELETE_FINGER_PRINT_REMOTE_FAILED, keep the lock id in
        // the message and keep the original error as the cause.
        return credentialsRepo.sendIntent(
            lockId = fingerprintCredential.lockId,
            credential = fingerprintCredential,
            stateCommand = StateCommand.DELETE,
        ).toResult().mapError { error ->
            AugustInternalOperationException(
                AugustInternalOperationException.ErrorCode.DELETE_FINGER_PRINT_REMOTE_FAILED,
                "${error}for Lock ${fingerprintCredential.lockId}",
                error,
            )
        }

    }

    /**
     * Only success or failure matters to the caller; the returned SyncRequestResult is just logged.
     */
    private suspend fun syncCredentials(lockId: String): Result<SyncRequestResult, AugustInternalOperationException> {
        logger.debug("Execute syncCredentials Request Remote started")
        // The lock-info request serves as the sync step, and its errors become
        // LOCK_CREDENTIAL_SYNC_FAILED.
        return credentialsRepo.getLockInfo(
            lockId
        ).toResult().mapError { error ->
            AugustInternalOperationException(
                AugustInternalOperationException.ErrorCode.LOCK_CREDENTIAL_SYNC_FAILED,
                "${error}for Lock $lockId",
                error,
            )
        }
    }

    /**
     * @return: Unit if success
     */
    private suspend fun checkIfCredentialDeletingFinished(credential: Credential): Result<Unit, AugustError> {
        logger.debug("checkIfCredentialDeletingFinished Api call Started")
        // A failed fetch does not end the loop; it uses up one of the 15 attempts.
        for (i in 0 until 15) {
            credentialsRepo.getCredentials(credential.lockId, Credential.Type.Finger).toResult()
                .onSuccess { allCredentials: Map<Credential.CredentialState, List<Credential>> ->
                    val deletingCredentials: List<Credential> =
                        allCredentials[Credential.CredentialState.DELETING] ?: emptyList()
                    // A match means the same lock, the finger type and the same user, so any
                    // deleting fingerprint of that user keeps the wait going.
                    val pendingCredential = deletingCredentials.firstOrNull { credentialTemp: Credential ->
                        credentialTemp.lockId == credential.lockId && credentialTemp.type == Credential.Type.Finger && credentialTemp.userId == credential.userId
                    }
                    // Deletion is finished once the credential is no longer listed as deleting
                    if (pendingCredential == null) {
                        // This returns from the whole method, not just from the lambda.
                        return success(Unit)
                    }
                }
            // There is no delay after the last attempt, so the 15 attempts wait 14 seconds in
            // total.
            if (i + 1 != 15) {
                delay(1000)
            }
        }
        logger.error("Credential loading overtime")
        return failure(
            AugustInternalOperationException(
                AugustInternalOperationException.ErrorCode.CREDENTIAL_LOAD_FINISH_FAILED,
                "Credential loading overtime"
            )
        )
    }

    companion object {
        private val logger: Logger = AugustLogging.getLogger("Wifi400BioFingerprintManager")
    }
}
