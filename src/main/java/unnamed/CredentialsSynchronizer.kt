/*
 * Pulls a lock's credentials from the server, already grouped by state, and replays each pending
 * state change on the lock. It then reports each new state back to the server. sync fetches the
 * map, and syncCredentialsInternal routes each credential by its state to loadCredential,
 * updateCredential or deleteCredential. All three go through updateCredentialState, which talks to
 * the lock first and to the server only after the lock succeeded. Outcomes are gathered into two
 * maps keyed by every CredentialState, one for settled credentials and one for unfinished ones,
 * and sync succeeds only when the second holds nothing.
 */
package unnamed

import com.tallevo.error.AugustInternalOperationException
import com.tallevo.model.credentials.Credential
import com.tallevo.model.credentials.Credential.CredentialState
import com.tallevo.model.supporting.credentials.StateCommand

/**
 * Synchronises the server credentials of a lock with the lock itself.
 */
class CredentialsSynchronizer constructor(private val mLockConnection: DeviceConnection) {
    /**
     * Read once when the synchronizer is built; the same repository serves the initial fetch and
     * every later state report.
     */
    private val credentialsApi: CredentialsRepo = PelneTroAccessConfig.remoteService

    /**
     * Synchronise server credentials for a lock
     */
    suspend fun sync(): Result3<Map<Credential.CredentialState, List<Credential>>> {
        // The connection name serves as the lock id, both for this fetch and for each state report
        // in updateCredentialState.
        val lockId = mLockConnection.name
        val credentialsResult = credentialsApi.getCredentials(lockId)
        // A fetch failure ends the sync at once. The error is wrapped with the load-credentials
        // error code and the original error as cause, so no lock command is sent.
        val credentialsResponse = when (credentialsResult) {
            is Result3.Success -> credentialsResult.value
            is Result3.Failure<*> -> {
                val error = "Unable to retrieve credentials from server for lock $lockId"
                AppLogger2.error(TAG, error, credentialsResult.error)
                return Result3.Failure(
                    AugustInternalOperationException(
                        AugustInternalOperationException.ErrorCode.CREDENTIAL_SYNC_LOAD_CREDENTIALS_FAILED,
                        error,
                        credentialsResult.error
                    )
                )
            }
        }

        // Sync credentials
        val (updateResult, notCompletedResult) = syncCredentialsInternal(credentialsResponse)
        // Per-state logging is skipped entirely when logging is off. logUpdated prints every
        // state, including empty ones, while logNotSynced stays silent for empty lists.
        if (AppLogger2.isLoggingEnabled()) {
            updateResult.forEach { updateState, credentials ->
                logUpdated(updateState, credentials)
            }
            notCompletedResult.forEach { notCompletedState, credentials ->
                logNotSynced(notCompletedState, credentials)
            }
        }

        // Handle results
        if (notCompletedResult.allValuesEmpty()) {
            // Reached only when every list in notCompletedResult is empty. The returned map then
            // holds the settled credentials; for example, LOADED holds every created, enabling or
            // updating credential that was pushed.
            AppLogger2.info(TAG, "Credentials Sync Successful")
            return Result3.Success(updateResult)
        }
        // A single unfinished credential fails the whole sync. The failure carries only the
        // sync-failed code and message, not which credentials failed or why; those details were
        // only logged.
        val errorMessage = "Failed to sync credentials"
        val exception = AugustInternalOperationException(
            AugustInternalOperationException.ErrorCode.CREDENTIAL_SYNC_FAILED,
            errorMessage
        )
        AppLogger2.warn(TAG, errorMessage)
        return Result3.Failure(exception)
    }

    /**
     * Synchronise a set of (categorised) server credentials.
     */
    private suspend fun syncCredentialsInternal(
        credentialsResult: Map<CredentialState, List<Credential>>
    ): Pair<Map<Credential.CredentialState, List<Credential>>, Map<Credential.CredentialState, List<Credential>>> {
        // Results
        val updateResults =
            CredentialState.values().associateWithTo(LinkedHashMap<CredentialState, MutableList<Credential>>()) { ArrayList(0) }
        // Both maps start with an empty list for every CredentialState, so the !! lookups below
        // always find a list and allValuesEmpty checks all states. Keys follow the enum
        // declaration order, which also fixes the order of the log lines.
        val notCompletedResult =
            CredentialState.values().associateWithTo(LinkedHashMap<CredentialState, MutableList<Credential>>()) { ArrayList(0) }

        // Handle operations
        credentialsResult.forEach { (type, credentials) ->
            when (type) {
                // Created and enabling credentials are both sent with LOAD. On success they move
                // to LOADED; on failure they stay under their original state in the unfinished
                // map.
                CredentialState.CREATED, CredentialState.ENABLING -> credentials.forEach { credential ->
                    // Fingerprint credentials are not pushed to the lock
                    if (credential.type == Credential.Type.Finger) {
                        // Fingerprint credentials go into neither map, so they neither count as
                        // settled nor block success. return@forEach skips only this credential.
                        AppLogger2.debug(TAG, "Don't pushing fingerprint credential to the lock: ${credential.id}")
                        return@forEach
                    }

                    // Load credential
                    AppLogger2.debug(TAG, "Pushing credential to the lock: ${credential.id}")
                    val loadResult = loadCredential(credential)
                    when (loadResult) {
                        is Result3.Success -> {
                            AppLogger2.verbose(TAG, "Loaded: state=$type, credential=${credential.id}")
                            updateResults[CredentialState.LOADED]!!.add(credential)
                        }
                        is Result3.Failure<*> -> {
                            val error = loadResult.error
                            AppLogger2.error(TAG, "Load Failed: state=$type, credential=${credential.id}", error)
                            notCompletedResult[type]!!.add(credential)
                        }
                    }
                }
                // UPDATE goes through the same lock push as LOAD, and success also files the
                // credential under LOADED rather than UPDATING.
                CredentialState.UPDATING -> credentials.forEach { credential ->
                    // Fingerprint credentials are not pushed to the lock
                    if (credential.type == Credential.Type.Finger) {
                        AppLogger2.debug(TAG, "Don't pushing fingerprint credential to the lock: ${credential.id}")
                        return@forEach
                    }
                    // Update credential
                    AppLogger2.debug(TAG, "Updating credential: $credential")
                    val response = updateCredential(credential)
                    when (response) {
                        is Result3.Success -> {
                            AppLogger2.debug(TAG, "Loaded: state=$type, credential=${credential.id}")
                            updateResults[CredentialState.LOADED]!!.add(credential)
                        }
                        is Result3.Failure<*> -> {
                            AppLogger2.warn(TAG, "Updating Credential Failed: due to ${response.error}")
                            notCompletedResult[type]!!.add(credential)
                        }
                    }
                }
                // Deletions are not filtered by type, so fingerprint credentials are deleted too.
                // A successful delete keeps the credential under DELETING in the settled map.
                CredentialState.DELETING -> credentials.forEach { credential ->
                    AppLogger2.debug(TAG, "Deleting credential: ${credential.id}")
                    when (val response = deleteCredential(credential)) {
                        is Result3.Success -> {
                            AppLogger2.verbose(TAG, "Deleted: state=$type, credential=${credential.id}")
                            updateResults[type]!!.add(credential)
                        }
                        is Result3.Failure<*> -> {
                            val error = response.error
                            AppLogger2.error(
                                TAG,
                                "Delete Failed: state=$type, credential=${credential.id}",
                                error
                            )
                            notCompletedResult[type]!!.add(credential)
                        }
                    }
                }
                else -> credentials.forEach { credential ->
                    AppLogger2.verbose(TAG, "Skipped: state=$type, credentialId=${credential.id}")
                    // Any other state needs no lock work and passes through as settled under its
                    // own state; for example, a credential already in LOADED stays under LOADED.
                    updateResults[type]!!.add(credential)
                }
            }
        }

        // The first map holds settled credentials and the second unfinished ones. Each credential
        // appears in at most one of them, and skipped fingerprints appear in neither.
        return updateResults to notCompletedResult
    }

    // Delete credential from lock
    suspend fun deleteCredential(credential: Credential): Result3<Map<CredentialState, List<Credential>>> {
        // These three public wrappers each map to one StateCommand and return the server's reply
        // after the lock step. They can also be called outside sync for a single credential.
        return updateCredentialState(credential, StateCommand.DELETE)
    }

    // Load credential to lock
    suspend fun loadCredential(credential: Credential): Result3<Map<CredentialState, List<Credential>>> {
        return updateCredentialState(credential, StateCommand.LOAD)
    }

    // Update credential to lock
    suspend fun updateCredential(credential: Credential): Result3<Map<CredentialState, List<Credential>>> {
        return updateCredentialState(credential, StateCommand.UPDATE)
    }

    // Send credential to lock
    private suspend fun pushCredentialToLock(credential: Credential): Result3<*> {

        // Set credential
        AppLogger2.debug(TAG, "Setting credential with ID: ${credential.id} (type: ${credential.type})")
        // Pushing sends three ordered commands: pending, then schedule confirmed, then added as
        // the commit. A failure at the pending or schedule step returns that result at once, so
        // the later commands are not sent.
        val addCredentialResult = mLockConnection.sendCommand(SyncEvent.CredentialPendingEvent(credential))
        if (addCredentialResult is Result3.Failure<*>) {
            AppLogger2.warn(TAG, "Unable to set credential with ID: ${credential.id}")
            return addCredentialResult
        }

        // Set schedule
        AppLogger2.debug(TAG, "Successfully set credential with ID: ${credential.id}. Setting credential schedule.")
        // When the schedule mode is Unknown, the schedule command is skipped and the credential
        // goes straight to commit.
        if (credential.accessSchedule.type == ScheduleMode.Unknown) {
            AppLogger2.debug(TAG, "Schedule not set for credential")
        } else {
            val scheduleResult = mLockConnection.sendCommand(SyncEvent.CredentialConfirmedEvent(credential))
            if (scheduleResult is Result3.Failure<*>) {
                AppLogger2.warn(TAG, "Unable to set entry code schedule for credential ID: ${credential.id}")
                return scheduleResult
            }
            AppLogger2.debug(TAG, "Successfully set credential schedule for credential ID: ${credential.id}. Committing credential.")
        }

        // Commit credential
        val commitResult = mLockConnection.sendCommand(SyncEvent.CredentialAddedEvent(credential)) as Result3<*>
        // The commit result is returned whether it succeeded or failed, so updateCredentialState
        // decides by its type.
        if (commitResult is Result3.Failure<*>) {
            AppLogger2.warn(TAG, "Unable to commit credential with ID: ${credential.id}")
        }
        AppLogger2.debug(TAG, "Successfully committed entry code to lock")
        return commitResult
    }

    // Load/Delete/Update/etc. Credential from/to lock
    private suspend fun updateCredentialState(
        credential: Credential,
        stateCommand: StateCommand
    ): Result3<Map<CredentialState, List<Credential>>> {

        AppLogger2.debug(TAG, "Updating Credential State [state=$stateCommand, credential=${credential.id}]")
        // LOAD, UPDATE, ENABLE and DISABLE all share the full push sequence, while DELETE sends a
        // single updated event. Any other command returns an IllegalArgumentException failure
        // before the lock or the server is contacted.
        val lockResult = when (stateCommand) {
            StateCommand.LOAD, StateCommand.UPDATE, StateCommand.ENABLE, StateCommand.DISABLE -> pushCredentialToLock(credential)
            StateCommand.DELETE -> mLockConnection.sendCommand(SyncEvent.CredentialUpdatedEvent(credential)) as Result3<*>
            else -> {
                return Result3.Failure(
                    IllegalArgumentException("State Command $stateCommand is not a supported option here.")
                )
            }
        }

        // The server hears about the new state only after the lock accepted the change, so a lock
        // failure leaves the server untouched. Only the underlying error is passed on.
        if (lockResult is Result3.Failure<*>) {
            val error = if (stateCommand == StateCommand.DELETE) "Unable to delete credential from lock" else "Failed to load credential to lock"
            AppLogger2.warn(TAG, error)
            return Result3.Failure(lockResult.error)
        }

        AppLogger2.debug(TAG, "Updating Credential State on Server [state=$stateCommand, credentialId=${credential.id}]")
        // The server's reply becomes this method's result. If the server call fails after a
        // successful lock change, the caller still receives a failure, and syncCredentialsInternal
        // files the credential as unfinished.
        val responseResult = credentialsApi.setCredentialStateForLock(mLockConnection.name, credential, stateCommand)
        if (responseResult is Result3.Success) {
            AppLogger2.info(TAG, "Successfully updated the credential on the server [state=$stateCommand, credentialId=${credential.id}]")
        }

        if (responseResult is Result3.Failure<*>) {
            val error = responseResult.error
            AppLogger2.info(
                TAG,
                "Failed to updated the credential on the server [state=$stateCommand, credentialId=${credential.id}]",
                error
            )
        }
        return responseResult
    }

    /**
     * Logs the ids of one state's settled credentials. It runs for empty lists too, printing an
     * empty id list.
     */
    private fun logUpdated(
        state: Credential.CredentialState,
        credentials: List<Credential>
    ) {
        val createdIds = credentials.map { credential -> credential.id }
        AppLogger2.info(TAG, "Updated: $state - $createdIds credential(s)")
    }

    private fun logNotSynced(
        state: Credential.CredentialState,
        credentials: List<Credential>
    ) {
        // Empty states are skipped, so warnings appear only for states that still hold unfinished
        // credentials.
        if (credentials.isEmpty()) return
        val createdIds = credentials.map { credential -> credential.id }
        AppLogger2.warn(TAG, "Not Synced: $state - $createdIds  credential(s)")
    }

    companion object {
        /**
         * Every log line in this class uses this tag, the simple class name.
         */
        private val TAG = CredentialsSynchronizer::class.java.simpleName
    }
}

/** True when every list in the map is empty (every state pre-filled, none holding a credential). */
private fun <K, V> Map<K, List<V>>.allValuesEmpty(): Boolean = values.all { it.isEmpty() }
