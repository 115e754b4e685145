package unnamed

import com.bradalia.luna.model.credential.SyncRequestResult
import com.tallevo.model.credentials.Credential
import com.tallevo.model.supporting.credentials.StateCommand
import com.tallevo.model.supporting.credentials.StateCommandAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every call to api except syncRemoteCredentials runs inside withContext(Dispatchers.IO), so it
 * does not use the caller's dispatcher.
 */
class CredentialsRepo(val pelneTroApiClient: PelneTroApiClient) {
    /**
     * The API to which this repo will make requests.
     */
    private val api = pelneTroApiClient.tokenState

    /**
     * Generates a new credential for a lock.
     *
     * @param lockId The id of the lock for which to generate a credential.
     * @param userId The id of the user for which to generate a credential.
     * @param type The type of credential to generate.
     * @return Object details of the generated credential.
     */
    suspend fun generateCredential(lockId: String, userId: String, type: Credential.Type): Result3<Credential> {
        AppLogger2.debug(TAG, "Generating credential for lock with ID: $lockId.")
        return withContext(Dispatchers.IO) { api.generateCredentialForLock(lockId, userId, type) }
    }

    /**
     * Returns a set of credentials for a lock.  Optionally, will filter by
     * the type of credentials provided.
     *
     * @param lockId The id of the lock for which to return credentials.
     * @param type *[optional]* The type of credentials to return.  If not
     * specified this function will return all credentials for a given lock.
     * @return Credentials for the lock, grouped in a map.
     */
    suspend fun getCredentials(
        lockId: String,
        type: Credential.Type? = null
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        AppLogger2.debug(TAG, "Getting credentials (lockId=$lockId, type=$type")
        return withContext(Dispatchers.IO) { api.getCredentials(lockId, type) }
    }

    /**
     * Sends the commit state command for a credential to the server.
     *
     * @param lockId The ID of the lock.
     * @param credential The credential to which the command should be sent.
     * @param stateCommand The command that the credential should perform.
     * @return Result holding the credentials of the lock.
     */
    suspend fun commitCredentialState(
        lockId: String,
        credential: Credential,
        stateCommand: StateCommand
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        AppLogger2.debug(TAG, "Sending ${StateCommand.LOAD} Commit for credential")
        // Sends only the commit step, whereas setCredentialStateForLock sends the intent and then
        // the commit.
        return setCredentialStateForLockToServer(lockId, credential, stateCommand, StateCommandAction.COMMIT)
    }

    /**
     * Sends the intent state command for a credential to the server.
     *
     * @param lockId The ID of the lock.
     * @param credential The credential to which the command should be sent.
     * @param stateCommand The command that the credential should perform.
     * @return Result holding the credentials of the lock.
     */
    suspend fun sendIntent(
        lockId: String,
        credential: Credential,
        stateCommand: StateCommand
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        AppLogger2.debug(TAG, "Sending ${StateCommand.LOAD} intent for credential")
        // Sends only the intent step, with no commit following it.
        return setCredentialStateForLockToServer(lockId, credential, stateCommand, StateCommandAction.INTENT)
    }

    /**
     * Gets all credentials for a lock, organize them by their userIds and then attaches
     * those credentials to the respective lock user.
     *
     * @param lock The lock to which credentials will be attached.
     * @return The updated lock with attached credentials.
     */
    fun attachCredentials(lock: SmartLock): SmartLock {
        // Index all credentials of the lock by user ID.
        val allCredentials = lock.credentialsByType.values.flatten()
        // associateBy keeps the last credential for each userId, so a user holding several
        // credentials, even of different types, gets only one attached.
        val credentialsByUserId = allCredentials.associateBy { it.userId }
        // Attach credentials with respective user on lock.users.
        lock.users?.forEach { lockUser ->
            lockUser.userId?.let { userId ->
                lockUser.credential = credentialsByUserId[userId]
            }
        }

        // The same lock instance is changed in place and returned; no copy is made.
        return lock
    }

    /**
     * Updates the state of a credential for a lock by sending an intent
     * followed by a commit to the server.
     *
     * @param lockId The ID for the lock to which the credential belongs.
     * @param credential The credential for which state update should be sent.
     * @param stateCommand The command that the credential should perform.
     * @return Result holding the credentials of the lock.
     */
    internal suspend fun setCredentialStateForLock(
        lockId: String,
        credential: Credential,
        stateCommand: StateCommand
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        AppLogger2.debug(TAG, "Sending ${stateCommand.value} intent for credential")

        // Call server with intent state for credential.
        var credentialResp = setCredentialStateForLockToServer(lockId, credential, stateCommand, StateCommandAction.INTENT)
        // The commit goes out only after the intent succeeds. A failed intent returns its own
        // failure, so no commit is sent.
        if (credentialResp is Result3.Failure<*>) {
            AppLogger2.error(TAG, "Failed to send ${stateCommand.value} intent for credential")
            return credentialResp
        }

        AppLogger2.debug(TAG, "Successfully sent load intent for credential Sending load commit.")

        // On success the commit result replaces the intent result, so the caller receives the
        // credentials as returned by the commit.
        credentialResp = setCredentialStateForLockToServer(lockId, credential, stateCommand, StateCommandAction.COMMIT)
        if (credentialResp is Result3.Failure<*>) {
            AppLogger2.error(TAG, "Failed to send ${stateCommand.value} commit for credential")
            return credentialResp
        }

        AppLogger2.debug(TAG, "Successfully sent ${stateCommand.value} commit for credential")
        return credentialResp
    }

    /**
     * Sends state command to server for a specific credential and action.
     *
     * @param lockId The ID of the lock.
     * @param credential The credential to which the command should be sent.
     * @param stateCommand The command that the credential should perform.
     * @param action The action that the credential should have.
     * @return Result holding the credentials of the lock.
     */
    private suspend fun setCredentialStateForLockToServer(
        lockId: String,
        credential: Credential,
        stateCommand: StateCommand,
        action: StateCommandAction
    ): Result3<Map<Credential.CredentialState, List<Credential>>> {
        AppLogger2.debug(TAG, "Setting credential ID: ${credential.id} to $stateCommand|$action for lock $lockId.")
        // Every single-step state update passes through here, which gives one place for the
        // logging and the switch to Dispatchers.IO.
        return withContext(Dispatchers.IO) { api.updateCredentialState(lockId, credential, stateCommand, action) }
    }

    suspend fun getLockInfo(lockID: String): Result3<SyncRequestResult> {
        // Not wrapped in withContext, so this call runs on whatever dispatcher the caller uses.
        return api.syncRemoteCredentials(lockID)
    }

    companion object {
        /**
         * Repository TAG.
         */
        private val TAG = CredentialsRepo::class.java.simpleName
    }
}
