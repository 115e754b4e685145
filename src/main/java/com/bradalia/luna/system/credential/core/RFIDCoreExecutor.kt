/*
 * Carries an RF (RFID) credential through its load and delete steps: reserving a slot, registering
 * or unregistering it on the lock over BLE, and reporting each step to the server. Server-side
 * steps call putCredentialForUser with an intention/command pair from CommandIntentPair: index 0
 * of loadActions or deleteActions for the intent step, index 1 for the commit step. Each of these
 * steps then looks in the returned map, keyed by EntryCodeState, for this user's RF credential in
 * the state that step should produce. Methods that receive a general ExecutorType only accept its
 * RFID subtype and return a Failure with IllegalArgumentException otherwise.
 */
package com.bradalia.luna.system.credential.core

import com.bradalia.luna.accessControl.model.UserApiType
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.utils.Result
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.AppComponent
import unnamed.CommandIntentPair
import unnamed.LogFactory
import unnamed.ApiSuccess
import kotlinx.coroutines.rx2.await

class RFIDCoreExecutor constructor(executorType: ExecutorType<Credential>) : CoreExecutor<Credential>(executorType) {

    companion object {
        private val LOG = LogFactory.getLogger(RFIDCoreExecutor::class.java)
    }

    init {
        // Injection happens during construction, so injected members are ready before any override
        // below can be called.
        AppComponent.get().inject(this)
    }

    /**
     * enable2FACode picks the register arguments in openBleConnection and is sent as the 2FA flag
     * in requestLoadIntent; code is passed to the lock only when enable2FACode is true.
     */
    data class CodeWrapper(val enable2FACode: Boolean, val code: String?)

    // Finds the RF credential of the given user in the given state, or null.
    private fun findRfCredential(credentials: List<Credential>?,
                                 aimState: EntryCodeState,
                                 otherUserId: String): Credential? {

        /**
         * A null list and an empty list both fall through to null. The return inside apply leaves
         * the whole function, and if several entries match, find returns the first.
         */
        credentials?.apply {
            if (isNotEmpty()) {
                return find {
                    it.user.userId == otherUserId
                            && it.state == aimState
                            && it.type == CredentialType.RF
                }
            }
        }
        return null
    }

    @VisibleForTesting
    override suspend fun requestDeleteIntent(currentType: ExecutorType.DeleteIntentType<Credential>): Result<Credential> {
        // Every field except the action pair comes from the credential being deleted, including
        // its stored hasRFID2FACode flag.
        val result = apiClient.putCredentialForUser(
                CredentialInput(currentType.credential.lockID,
                        currentType.credential.user.userId,
                        CredentialType.RF,
                        currentType.credential.slot,
                        CommandIntentPair.deleteActions[0].intention.toString(),
                        CommandIntentPair.deleteActions[0].command.toString(),
                        currentType.credential.hasRFID2FACode)
        )
        when (result) {
            is Result.Success -> {
                // A missing DELETING key gives a null list and so a Failure. A successful call is
                // not enough on its own: the server must list the credential as DELETING.
                val credential = findRfCredential(result.value[EntryCodeState.DELETING],
                        EntryCodeState.DELETING,
                        currentType.credential.user.userId)

                return if (credential != null) {
                    Result.Success(credential)
                } else {
                    val error = "Call api success, but can not find the result at right list"
                    LOG.error(error)
                    Result.Failure(Error(error))
                }
            }

            is Result.Failure -> {
                LOG.error("Call api got error ${result.error.message}")
                return result
            }
        }
    }

    @VisibleForTesting
    override suspend fun openBleConnection(currentType: ExecutorType.ExecutorLoadCommit<Credential>): Result<Boolean> {

        if (currentType is ExecutorType.ExecutorLoadCommit.RFID) {
            // For example, with slot 5 and 2FA enabled the lock gets (5, 0, 1, code); without 2FA
            // it gets (5, 0, 0, null).
            val command = if (currentType.codeWrapper.enable2FACode) {
                currentType.lock.sendRegisterCredential(currentType.credential.slot,
                        0,
                        1,
                        currentType.codeWrapper.code
                )
            } else {
                currentType.lock.sendRegisterCredential(currentType.credential.slot,
                        0, 0, null)
            }
            return try {
                // await suspends until the Rx source emits. An error signalled by the source is
                // thrown here and becomes a Failure in the catch below.
                val result = command.await()
                Result.Success(result)
            } catch (error: Throwable) {
                LOG.error("Got error when sending command to lock ${error.message}")
                Result.Failure(error)
            }
        } else {
            val error = "The pre execute type must be ExecutorType.LoadCommit.RFID"
            LOG.error(error)
            return Result.Failure(IllegalArgumentException(error))
        }
    }

    @VisibleForTesting
    override suspend fun commitLoadToServer(currentType: ExecutorType.ExecutorLoadCommit<Credential>): Result<Credential> {

        // The commit step sends loadActions[1]. It succeeds only if the server now lists the
        // credential as LOADED.
        val result = apiClient.putCredentialForUser(
                CredentialInput(currentType.credential.lockID,
                        currentType.credential.user.userId,
                        CredentialType.RF,
                        currentType.credential.slot,
                        CommandIntentPair.loadActions[1].intention.toString(),
                        CommandIntentPair.loadActions[1].command.toString(),
                        currentType.credential.hasRFID2FACode)
        )

        when (result) {
            is Result.Success -> {
                val credential = findRfCredential(result.value[EntryCodeState.LOADED],
                        EntryCodeState.LOADED,
                        currentType.credential.user.userId)

                return if (credential != null) {
                    Result.Success(credential)
                } else {
                    val error = "Call api success ,but can not find the result at right list"
                    LOG.error(error)
                    Result.Failure(Error(error))
                }
            }
            is Result.Failure -> {
                LOG.error("Got error when we call API")
                return result
            }
        }

    }

    @VisibleForTesting
    override suspend fun requestLoadIntent(currentType: ExecutorType.ExecutorLoadIntent<Credential>,
                                               slot: Int,
                                               otherUserId: String): Result<Credential> {
        // The lock, codeWrapper and 2FA choice are only available on the RFID subtype, so other
        // subtypes are rejected before any API call.
        if (currentType is ExecutorType.ExecutorLoadIntent.RFID) {
            // Load intent takes the lock id, slot and user from the parameters rather than
            // currentType.credential. The 2FA flag comes from codeWrapper, not hasRFID2FACode.
            val result = apiClient.putCredentialForUser(CredentialInput(
                    currentType.lock.id,
                    otherUserId,
                    CredentialType.RF,
                    slot,
                    CommandIntentPair.loadActions[0].intention.toString(),
                    CommandIntentPair.loadActions[0].command.toString(),
                    currentType.codeWrapper.enable2FACode))

            when (result) {
                is Result.Success -> {
                    // After a load intent the server is expected to hold the new credential in the
                    // CREATED state for otherUserId.
                    val credential = findRfCredential(result.value[EntryCodeState.CREATED],
                            EntryCodeState.CREATED,
                            otherUserId)

                    return if (credential != null) {
                        Result.Success(credential)
                    } else {
                        val error = "Call api success ,but can not find the result at right list "
                        Result.Failure(Error(error))
                    }
                }
                is Result.Failure -> {
                    LOG.error("Call api got error ${result.error.message}")
                    return result
                }
            }
        } else {
            val error = " the pre execute type must be ExecutorType.LoadIntentCommit.RFID "
            return Result.Failure(IllegalArgumentException(error))
        }
    }

    @VisibleForTesting
    override suspend fun getSlotAndUserId(currentType: ExecutorType.ExecutorLoadIntent<Credential>): Result<Pair<Int, String>> {

        if (currentType is ExecutorType.ExecutorLoadIntent.RFID) {
            // In invite mode the server creates an unverified user and returns both a slot and
            // that user's id. Otherwise only a slot is requested, with the V1 user API code, and
            // the id is the current user's own.
            if (currentType.isInvite) {
                val result = apiClient.createUnverifiedUsersForCredential(CredentialType.RF, currentType.user, currentType.lock.id)
                when (result) {
                    is Result.Success -> {
                        LOG.debug("isInvite mode, get slot and userID success")
                        return Result.Success(Pair(result.value.slot, result.value.userId))
                    }
                    is Result.Failure -> {
                        LOG.error("isInvite mode, got slot and user id fail")
                        return result
                    }
                }
            } else {
                val response = apiClient.getCredentialSlotForUser(currentType.lock.id, currentType.user.userID, CredentialType.RF, UserApiType.V1.code)
                when (response) {
                    is Result.Success -> {
                        LOG.debug("Not the invite mode, got the slot success")
                        return Result.Success(Pair(response.value.slot, currentType.user.userID))
                    }
                    is Result.Failure -> {
                        LOG.error("Not the invite mode , got the slot fail")
                        return response
                    }
                }
            }
        } else {

            val error = "The pre execute type must be ExecutorType.LoadIntentCommit.RFID"
            LOG.error(error)
            return Result.Failure(IllegalArgumentException(error))
        }
    }

    /**
     * Always reports true, whatever state the executor is in.
     */
    override fun isLoadBlocked(): Boolean = true

    @VisibleForTesting
    override suspend fun sendDeleteCommand(currentType: ExecutorType.DeleteCommitType<Credential>): Result<SyncRequestResult> {
        // Remote delete sends no per-slot command; it asks the server to sync remote credentials
        // for the whole lock. ApiEmpty is treated the same as ApiFailure.
        val api2Response = apiClient.syncRemoteCredentials(currentType.lock.id)
        return when (api2Response) {
            is ApiEmpty, is ApiFailure -> {
                LOG.error("remote sync request fail")
                Result.Failure(Error("remote sync request fail"))
            }
            is ApiSuccess -> Result.Success(api2Response.body)

        }

    }

    @VisibleForTesting
    override suspend fun sendLoadCommand(currentType: ExecutorType.ExecutorLoadCommit<Credential>): Result<SyncRequestResult> {
        // RF loading is only done through the BLE steps, so this remote path fails on every call
        // and does not touch the lock or the server.
        val error = "we can't load a RFID by remote bridge, you must have wrong transport here"
        LOG.error(error)
        return Result.Failure(Error(error))
    }

    @VisibleForTesting
    override fun toDeleteType(credential: Credential,
                                currentType: ExecutorType.ExecutorLoadIntent<Credential>): Result<ExecutorType.ExecutorLoadCommit<Credential>> {
        // Builds the commit type for the BLE register step from the credential returned by the
        // load intent. It keeps the same lock, transportMode and codeWrapper, so openBleConnection
        // applies the 2FA choice made at intent time.
        return when (currentType) {
            is ExecutorType.ExecutorLoadIntent.RFID -> {
                Result.Success(ExecutorType.ExecutorLoadCommit.RFID(credential,
                        currentType.lock,
                        currentType.transportMode,
                        currentType.codeWrapper))
            }
            else -> {
                val error = " the pre execute type must be ExecutorType.LoadIntentCommit.RFID "
                LOG.error("CurrentType no match the ExecutorType.LoadIntentCommit.RFID")
                Result.Failure(IllegalArgumentException(error))
            }
        }
    }

    @VisibleForTesting
    override suspend fun clearExistCredential(currentType: ExecutorType.ExecutorLoadIntent<Credential>): Result<Boolean> {
        if (currentType is ExecutorType.ExecutorLoadIntent.RFID) {

            // In invite mode with no inviteUserId there is nothing to look up, and the elvis
            // return ends the method early with Success(true).
            val existCredential: Credential? = if (currentType.isInvite) {
                credentialRepository.getCredential(currentType.lock.id,
                        currentType.inviteUserId ?: return Result.Success(true),
                        CredentialType.RF)
            } else {
                // Only the non-invite path refreshes the repository for the lock before reading
                // the user's RF credential from it.
                credentialRepository.updateCredential(currentType.lock.id)
                credentialRepository.getCredential(currentType.lock.id,
                        currentType.user.userID,
                        CredentialType.RF)
            }

            // An existing credential is first handled according to its state.
            val result = existCredential?.run {
                executeByState(this, currentType.lock, currentType.transportMode)
            }

            return result ?: Result.Success(true)
        } else {
            val error = "The pre execute type must be ExecutorType.LoadIntentCommit.RFID"
            LOG.error(error)
            return Result.Failure(IllegalArgumentException(error))
        }
    }

    @VisibleForTesting
    override suspend fun openBleConnectionForDelete(currentType: ExecutorType.DeleteCommitType<Credential>): Result<Boolean> {
        return try {
            // Unregister takes 0 first and the slot second, which is the reverse of the slot-first
            // order used by sendRegisterCredential.
            val result = currentType.lock.sendUnregisterCredential(0,
                    currentType.credential.slot)
                    .await()

            Result.Success(result)
        } catch (error: Throwable) {
            LOG.error("Got error when sending command to lock ${error.message}")
            Result.Failure(error)
        }
    }

    @VisibleForTesting
    override suspend fun commitDeleteToServer(currentType: ExecutorType.DeleteCommitType<Credential>): Result<Boolean> {
        val userID = currentType.credential.user.userId
        // The commit step sends deleteActions[1] with the stored credential's lock, slot and 2FA
        // flag.
        val response = apiClient.putCredentialForUser(CredentialInput(currentType.credential.lockID, userID,
                CredentialType.RF,
                currentType.credential.slot,
                CommandIntentPair.deleteActions[1].intention.toString(),
                CommandIntentPair.deleteActions[1].command.toString(),
                currentType.credential.hasRFID2FACode))
        when (response) {
            is Result.Success -> {
                val loadedCredential = findRfCredential(response.value[EntryCodeState.LOADED], EntryCodeState.LOADED, userID)
                val deleteCredential = findRfCredential(response.value[EntryCodeState.DELETING], EntryCodeState.DELETING, userID)
                // Success means the user's RF credential appears in neither the LOADED list nor
                // the DELETING list. For example, if it is still listed as DELETING, the method
                // returns a Failure whose message asks for another try.
                return if (loadedCredential == null && deleteCredential == null) {
                    Result.Success(true)
                } else {
                    val error = "Call api success ,but can not find the result still at loaded list or deleting list ,we need try again"
                    LOG.error(error)
                    Result.Failure(Error(error))
                }
            }
            is Result.Failure -> {
                LOG.error("Call api got error ${response.error.message}")
                return response
            }
        }
    }
}
