/*
 * Runs the face-credential steps of adding and removing a face on a lock, moving each step between
 * the server's credential records, the lock over BLE and a remote sync request. On load, a slot
 * and user id are chosen, any face credential already held for that target is cleared, an intent
 * is put to the server and expected back as CREATED, the lock receives a register command, and the
 * commit is expected back as LOADED. Delete mirrors this with DELETING on intent, then an
 * unregister command or remote sync, then a commit that must leave the face in neither LOADED nor
 * DELETING. Intent calls use the first entry of CommandIntentPair's load or delete actions and
 * commits the second, and every server reply is checked through findFaceCredential.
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
import kotlinx.coroutines.rx2.await
import org.slf4j.LoggerFactory
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiSuccess
import unnamed.Injector
import unnamed.CommandIntentPair

/**
 * Face-specific executor. Each step returns a Result and never throws for an expected failure. The
 * one exception is the null user id in commitDeleteToServer.
 */
class FaceCoreExecutor(executorType: ExecutorType<Credential>) : CoreExecutor<Credential>(executorType) {
    /**
     * Only the Credential load type is accepted. A non-invite target is an existing user, so the
     * server is asked for that user's FACE slot and the pair is that slot with the user's own id:
     * slot 3 for user "u1" gives Success(Pair(3, "u1")). An invite target has no account yet, so
     * an unverified user is created for the credential and both slot and user id come from that
     * reply. Any Failure is returned unchanged.
     */
    @VisibleForTesting
    override suspend fun getSlotAndUserId(currentType: ExecutorType.ExecutorLoadIntent<Credential>): Result<Pair<Int, String>> {
        // The smart cast to Credential is what gives access to lock, user, isInvite, slot and
        // transportMode below.
        if (currentType !is ExecutorType.ExecutorLoadIntent.Credential) {
            logger.error("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
            return Result.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Credential"))
        }

        val result: Result<Pair<Int, String>> =
            when (currentType.isInvite) {
                false -> {
                    // The slot lookup is always made with the V1 user API code.
                    when (val slotResult = apiClient.getCredentialSlotForUser(currentType.lock.id, currentType.user.userID, CredentialType.FACE, UserApiType.V1.code)) {
                        is Result.Success -> {
                            logger.info("not the invite mode (master/owner/guest), got the slot success")
                            Result.Success(Pair(slotResult.value.slot, currentType.user.userID))
                        }
                        is Result.Failure -> {
                            logger.error("not the invite mode (master/owner/guest), got the slot fail")
                            slotResult
                        }
                    }
                }
                true -> {
                    when (val userResult = apiClient.createUnverifiedUsersForCredential(CredentialType.FACE, currentType.user, currentType.lock.id)) {
                        is Result.Success -> {
                            logger.info("isInvite (credential only user), get slot and userID success")
                            Result.Success(Pair(userResult.value.slot, userResult.value.userId))
                        }
                        is Result.Failure -> {
                            logger.error("isInvite (credential only user), got slot and user id fail")
                            userResult
                        }
                    }
                }
            }
        return result
    }

    /**
     * Looks for a face credential already present for this target and, if one exists, returns
     * whatever executeByState yields for it with the lock and transport mode. When nothing is
     * found, or executeByState returns null, the result is Success(true), so a later load is not
     * held up.
     */
    @VisibleForTesting
    public override suspend fun clearExistCredential(currentType: ExecutorType.ExecutorLoadIntent<Credential>): Result<Boolean> {
        if (currentType !is ExecutorType.ExecutorLoadIntent.Credential) {
            logger.error("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
            return Result.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Credential"))
        }
        val exitedCredential: Credential? =
            if (currentType.isInvite) {
                // In invite mode the match is by slot among the lock's FACE credentials, so
                // without a slot nothing is looked up and nothing is cleared.
                val slot = currentType.slot
                if (slot != null) {
                    credentialRepository.getCredentialsByType(currentType.lock.id, CredentialType.FACE)
                        .firstOrNull { it.slot == slot }
                } else {
                    null
                }
            } else {
                // Non-invite mode calls updateCredential for the lock before the lookup by lock,
                // user id and FACE type, so the lookup runs after that call.
                credentialRepository.updateCredential(currentType.lock.id)
                credentialRepository.getCredential(currentType.lock.id, currentType.user.userID, CredentialType.FACE)
            }

        return if (exitedCredential == null) {
            Result.Success(true)
        } else {
            // The elvis return treats a null from executeByState the same as having nothing to
            // clear.
            executeByState(exitedCredential, currentType.lock, currentType.transportMode)
                ?: return Result.Success(true)
        }
    }

    /**
     * Returns true in every case, independent of any state.
     */
    override fun isLoadBlocked(): Boolean {
        return true
    }

    /**
     * Accepts only the Committed load type, whose credential already carries the slot assigned
     * earlier. The awaited result of the register command becomes Success, and any Throwable
     * raised while awaiting it becomes a logged Failure.
     */
    @VisibleForTesting
    public override suspend fun openBleConnection(currentType: ExecutorType.ExecutorLoadCommit<Credential>): Result<Boolean> {
        if (currentType !is ExecutorType.ExecutorLoadCommit.Committed) {
            return Result.Failure(IllegalArgumentException("the pre execute type must be ExecutorType.LoadCommit.Credential"))
        }
        // The command is built outside the try, so an exception thrown while building it is not
        // turned into a Failure here.
        val registerCommand = currentType
            .lock
            .sendRegisterCredential(currentType.credential.slot, 2, 0, null)
        return try {
            registerCommand
                .await().let { Result.Success(it) }
        } catch (throwable: Throwable) {
            logger.error("Send ADD face command to lock fail ${throwable.message}")
            Result.Failure(throwable)
        }
    }

    /**
     * Puts the commit, the second load action, for the credential's lock, user and slot. A
     * successful call alone is not enough: the reply must list a FACE credential for that user
     * under LOADED, otherwise a Failure is returned.
     */
    @VisibleForTesting
    override suspend fun commitLoadToServer(currentType: ExecutorType.ExecutorLoadCommit<Credential>): Result<Credential> {
        val result = apiClient
            .putCredentialForUser(
                CredentialInput(
                    lockId = currentType.credential.lockID,
                    otherUserId = currentType.credential.user.userId,
                    type = CredentialType.FACE,
                    slot = currentType.credential.slot,
                    state = CommandIntentPair.loadActions[1].intention.toString(),
                    action = CommandIntentPair.loadActions[1].command.toString()
                )
            )
        return when (result) {
            is Result.Success -> {
                // The reply maps EntryCodeState to credential lists; a missing LOADED key gives
                // null, which findFaceCredential treats as not found.
                val faceCredential = findFaceCredential(
                    result.value[EntryCodeState.LOADED],
                    EntryCodeState.LOADED,
                    currentType.credential.user.userId
                )
                if (faceCredential != null) {
                    Result.Success(faceCredential)
                } else {
                    logger.error("Put commit action of add face credential to server success, but can not find the result at right list")
                    Result.Failure(Error("Put commit action of add face credential to server success, but can not find the result at right list"))
                }
            }
            is Result.Failure -> {
                logger.error("Call api got error ${result.error.message}")
                result
            }
        }
    }

    /**
     * The slot and otherUserId are the pair produced by getSlotAndUserId. The first load action is
     * put, and success requires the reply's CREATED list to hold a FACE credential in CREATED
     * state for otherUserId.
     */
    @VisibleForTesting
    public override suspend fun requestLoadIntent(currentType: ExecutorType.ExecutorLoadIntent<Credential>, slot: Int, otherUserId: String): Result<Credential> {
        if (currentType !is ExecutorType.ExecutorLoadIntent.Credential) {
            logger.error("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
            return Result.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.LoadIntentCommit.Credential"))
        }
        val result = apiClient
            .putCredentialForUser(
                CredentialInput(
                    lockId = currentType.lock.id,
                    otherUserId = otherUserId,
                    type = CredentialType.FACE,
                    slot = slot,
                    state = CommandIntentPair.loadActions[0].intention.toString(),
                    action = CommandIntentPair.loadActions[0].command.toString()
                )
            )
        return when (result) {
            is Result.Success -> {
                val faceCredential = findFaceCredential(result.value[EntryCodeState.CREATED], EntryCodeState.CREATED, otherUserId)
                if (faceCredential != null) {
                    Result.Success(faceCredential)
                } else {
                    logger.error("Put intent action of add face credential to server success, but can not find the result at right list")
                    Result.Failure(Error("Put intent action of add face credential to server success, but can not find the result at right list"))
                }
            }
            is Result.Failure -> {
                logger.error("Got error ${result.error.message} for add face credential when call intent API")
                result
            }
        }
    }

    @VisibleForTesting
    override suspend fun sendLoadCommand(currentType: ExecutorType.ExecutorLoadCommit<Credential>): Result<SyncRequestResult> {
        // Always fails. Face loading goes only through openBleConnection.
        logger.error("we can't load a face by remote bridge, you must have wrong transport here")
        return Result.Failure(Error("we can't load a face by remote bridge, you must have wrong transport here"))
    }

    /**
     * Puts the first delete action for the stored credential. Success requires the same user's
     * FACE credential to appear in the reply's DELETING list, and that matched credential is
     * returned.
     */
    @VisibleForTesting
    override suspend fun requestDeleteIntent(currentType: ExecutorType.DeleteIntentType<Credential>): Result<Credential> {
        val result = apiClient
            .putCredentialForUser(
                CredentialInput(
                    lockId = currentType.credential.lockID,
                    otherUserId = currentType.credential.user.userId,
                    type = CredentialType.FACE,
                    slot = currentType.credential.slot,
                    state = CommandIntentPair.deleteActions[0].intention.toString(),
                    action = CommandIntentPair.deleteActions[0].command.toString()
                )
            )
        return when (result) {
            is Result.Success -> {
                val faceCredential = findFaceCredential(
                    result.value[EntryCodeState.DELETING],
                    EntryCodeState.DELETING,
                    currentType.credential.user.userId
                )
                if (faceCredential != null) {
                    Result.Success(faceCredential)
                } else {
                    logger.error("Put intent action of delete face credential to server success, but can not find the result at right list")
                    Result.Failure(Error("Put intent action of delete face credential to server success, but can not find the result at right list"))
                }
            }
            is Result.Failure -> {
                logger.error("Call api got error ${result.error.message}")
                result
            }
        }
    }

    /**
     * Asks the server to sync the lock's remote credentials. ApiEmpty and ApiFailure both become
     * the same generic Failure, so the caller cannot tell them apart; only ApiSuccess passes its
     * body through.
     */
    @VisibleForTesting
    override suspend fun sendDeleteCommand(currentType: ExecutorType.DeleteCommitType<Credential>): Result<SyncRequestResult> {
        return when (val syncResult =
            apiClient.syncRemoteCredentials(currentType.lock.id)) {
            is ApiEmpty -> {
                logger.error("remote sync request fail")
                Result.Failure(Error("remote sync request fail"))
            }
            is ApiFailure -> {
                logger.error("remote sync request fail")
                Result.Failure(Error("remote sync request fail"))
            }
            is ApiSuccess -> {
                Result.Success(syncResult.body)
            }
        }
    }

    /**
     * Needs no type check, because DeleteCommitType already carries the lock and credential. The
     * unregister command for the credential's slot is awaited, and any Throwable from it becomes a
     * logged Failure.
     */
    @VisibleForTesting
    override suspend fun openBleConnectionForDelete(currentType: ExecutorType.DeleteCommitType<Credential>): Result<Boolean> {

        return try {
            currentType
                .lock
                .sendUnregisterCredential(2, currentType.credential.slot)
                .await().let { Result.Success(it) }
        } catch (throwable: Throwable) {
            logger.error("Send DELETE face command to lock fail ${throwable.message}")
            Result.Failure(throwable)
        }
    }

    /**
     * Puts the second delete action. Success here means absence: the user's face must appear in
     * neither the LOADED nor the DELETING list of the reply. If the reply still shows it as
     * DELETING, for instance, the result is a Failure so the step can be tried again.
     */
    @VisibleForTesting
    override suspend fun commitDeleteToServer(currentType: ExecutorType.DeleteCommitType<Credential>): Result<Boolean> {
        // The user id may be null; the non-null assertion in the input below throws before any
        // request is sent, and after it otherUserId is smart-cast to non-null for the lookups.
        val otherUserId = currentType.credential.user.userId
        val result = apiClient
            .putCredentialForUser(
                CredentialInput(
                    lockId = currentType.credential.lockID,
                    otherUserId = otherUserId!!,
                    type = CredentialType.FACE,
                    slot = currentType.credential.slot,
                    state = CommandIntentPair.deleteActions[1].intention.toString(),
                    action = CommandIntentPair.deleteActions[1].command.toString()
                )
            )
        return when (result) {
            is Result.Success -> {
                val faceCredentialAtLoadedList = findFaceCredential(result.value[EntryCodeState.LOADED], EntryCodeState.LOADED, otherUserId)
                val faceCredentialAtDeletingList = findFaceCredential(result.value[EntryCodeState.DELETING], EntryCodeState.DELETING, otherUserId)
                if (faceCredentialAtLoadedList == null && faceCredentialAtDeletingList == null) {
                    Result.Success(true)
                } else {
                    logger.error("Put delete action of delete face credential to server success, but can not find the result still at loaded list or deleting list ,we need try again")
                    Result.Failure(Error("Put delete action of delete face credential to server success, but can not find the result still at loaded list or deleting list ,we need try again"))
                }
            }
            is Result.Failure -> {
                logger.error("Call api got error ${result.error.message}")
                result
            }
        }
    }

    /**
     * Returns the first entry whose user id, state and type all match, or null for a null or empty
     * list. For [PIN u1 LOADED, FACE u1 LOADED] with aimState LOADED and "u1", the second entry is
     * returned, since the first fails the FACE check.
     */
    fun findFaceCredential(credentials: List<Credential>?, aimState: EntryCodeState, otherUserId: String): Credential? {
        if (credentials.isNullOrEmpty()) {
            return null
        }
        for (credential in credentials) {
            if (credential.user.userId == otherUserId && credential.state == aimState && credential.type == CredentialType.FACE) {
                return credential
            }
        }
        return null
    }

    companion object {
        /**
         * One logger is shared by all instances through the companion object.
         */
        private val logger = LoggerFactory.getLogger(FaceCoreExecutor::class.java)
    }

    /**
     * Runs on every construction, after the CoreExecutor constructor, and hands this instance to
     * the Injector before any step method is called.
     */
    init {
        Injector.get().inject(this)
    }
}
