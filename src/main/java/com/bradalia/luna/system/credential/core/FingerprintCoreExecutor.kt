/*
 * Drives the server and lock steps that add or remove a fingerprint credential on a lock. Loading
 * asks the server for a slot (and for a user in invite mode), registers a CREATED intent, has the
 * lock register that slot over Bluetooth, then commits the LOADED state. Deleting registers a
 * DELETING intent, reaches the lock either by Bluetooth or by a server sync request, then commits
 * the removal. Every server write goes through putCredentialForUser with an intent and command
 * pair from CommandIntentPair, where index 0 is the intent step and index 1 the commit step. Each
 * reply is checked by looking for the user's FINGER credential in the list for the expected state.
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
import unnamed.CommandIntentPair
import unnamed.Injector
import unnamed.LoggerProvider
import unnamed.ApiSuccess
import kotlinx.coroutines.rx2.await

class FingerprintCoreExecutor(
    executorType: ExecutorType<Credential>
) : CoreExecutor<Credential>(executorType) {
    /**
     * Injection runs in the subclass init block, so fields filled by Injector are not set while
     * the CoreExecutor constructor itself runs.
     */
    init {
        Injector.get().inject(this)
    }

    companion object {
        /**
         * A single logger in the companion object, shared by every instance of this executor.
         */
        private val logger = LoggerProvider.getLogger(FingerprintCoreExecutor::class.java)
    }

    /**
     * Returns the first credential in the list that belongs to otherUserId, is in aimState and is
     * of type FINGER. A null or empty list gives null. For example, for user "u1" and CREATED, the
     * list [PIN/u1/CREATED, FINGER/u2/CREATED, FINGER/u1/CREATED] yields the third entry.
     */
    private fun findFingerCredential(
        credentials: List<Credential>?,
        aimState: EntryCodeState,
        otherUserId: String
    ): Credential? {
        return  credentials?.takeIf {
            it.size > 0
        }?.find { credential ->
            credential.user.userId == otherUserId
            && credential.state == aimState
            && credential.type == CredentialType.FINGER
        }
    }

    /**
     * Returns true unconditionally, whatever the lock or credential state.
     */
    override fun isLoadBlocked(): Boolean {
        return true
    }

    @VisibleForTesting
    override suspend fun getSlotAndUserId(
        currentType: ExecutorType.ExecutorLoadIntent<Credential>
    ): Result<Pair<Int, String>> {
        // Only the Credential subtype carries isInvite, lock and user, so any other load intent
        // fails before any API call is made.
        return if (currentType !is ExecutorType.ExecutorLoadIntent.Credential) {
            logger.error("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
            Result.Failure(
                IllegalArgumentException(
                    "The pre execute type must be ExecutorType.LoadIntentCommit.Credential"
                )
            )
        } else {
            return if (!currentType.isInvite) {
                // Not the invite mode (master/owner/guest): only a slot is needed.
                val response = apiClient.getCredentialSlotForUser(
                    currentType.lock.id,
                    currentType.user.userID,
                    CredentialType.FINGER,
                    UserApiType.V1.code
                )
                // In this branch the user id in the pair is the caller's own user; only the slot
                // comes from the server.
                if (response is Result.Success) {
                    logger.info("not the invite mode (master/owner/guest), got the slot success")
                    Result.Success(
                        Pair(
                            response.value.slot,
                            currentType.user.userID
                        )
                    )

                } else {
                    logger.error("not the invite mode (master/owner/guest), got the slot fail")
                    // A non-success response is passed on as the same Failure, so the caller sees
                    // the API's own error.
                    response as Result.Failure
                }
            } else {
                // Invite mode (credential only user): the server creates the user
                // and returns both its slot and its user id.
                val response = apiClient.createUnverifiedUsersForCredential(
                    CredentialType.FINGER,
                    currentType.user,
                    currentType.lock.id
                )
                // In invite mode both values come from the server reply, so the returned user id
                // can differ from currentType.user.
                if (response is Result.Success) {
                    logger.info("isInvite (credential only user), get slot and userID success")
                    Result.Success(
                        Pair(
                            response.value.slot,
                            response.value.userId
                        )
                    )
                } else {
                    logger.error("isInvite (credential only user), got slot and user id fail")
                    response as Result.Failure
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun requestLoadIntent(
        currentType: ExecutorType.ExecutorLoadIntent<Credential>,
        slot: Int,
        otherUserId: String
    ): Result<Credential> {
        // Same type guard as getSlotAndUserId; the slot and otherUserId are expected to be the
        // pair that call produced.
        return if (currentType !is ExecutorType.ExecutorLoadIntent.Credential) {
            logger.error("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
            Result.Failure(
                IllegalArgumentException(
                    "The pre execute type must be ExecutorType.LoadIntentCommit.Credential"
                )
            )
        } else {
            // Registers the first load step, loadActions[0], for this slot and user. The reply is
            // a map from EntryCodeState to credential lists.
            val response = apiClient.putCredentialForUser(
                CredentialInput(
                    lockId = currentType.lock.id,
                    otherUserId = otherUserId,
                    type = CredentialType.FINGER,
                    slot = slot,
                    state = CommandIntentPair.loadActions[0].intention.toString(),
                    action = CommandIntentPair.loadActions[0].command.toString()
                )
            )
            // The call counts as done only if the user's fingerprint now appears in the CREATED
            // list; a missing or null CREATED entry leads to the Failure below.
            if (response is Result.Success) {
                val credential = findFingerCredential(
                    response.value[EntryCodeState.CREATED],
                    EntryCodeState.CREATED,
                    otherUserId
                )
                credential?.let {
                    Result.Success(it)
                }?: let {
                    logger.error("Call api success ,but can not find the result at right list")
                    Result.Failure(
                        Error(
                            "Call api success ,but can not find the result at right list"
                        )
                    )
                }
            } else {
                // The API error text is logged, and the original Failure is returned unchanged.
                logger.error("Got error ${(response as Result.Failure).error.message} when call API")
                response
            }
        }
    }

    @VisibleForTesting
    override suspend fun clearExistCredential(
        currentType: ExecutorType.ExecutorLoadIntent<Credential>
    ): Result<Boolean> {
        // Removes any fingerprint already held by the target user before a new load, so a new slot
        // is not added beside an old one.
        return if (currentType !is ExecutorType.ExecutorLoadIntent.Credential) {
            logger.error("The pre execute type must be ExecutorType.LoadIntentCommit.Credential")
            Result.Failure(
                IllegalArgumentException(
                    "The pre execute type must be ExecutorType.LoadIntentCommit.Credential"
                )
            )
        }else {


            // If isInvite is true but inviteUserId is null, no lookup happens and the method
            // reports Success(true), as if nothing had to be cleared.
            val existCredential = if (currentType.isInvite){
                // Invite mode: look the credential up by the invited user's id.
                currentType.inviteUserId?.let {
                    credentialRepository.getCredential(
                        currentType.lock.id,
                        it,
                        CredentialType.FINGER
                    )
                }
            } else{
                // Not the invite mode: refresh the lock's credentials from remote first,
                // then look the credential up by the current user's id.
                credentialRepository.updateCredential(currentType.lock.id)
                credentialRepository.getCredential(
                    currentType.lock.id,
                    currentType.user.userID,
                    CredentialType.FINGER
                )
            }

            // No existing fingerprint means nothing to clear.
            if (existCredential==null){
                Result.Success(true)
            } else{
                // A non-null result from executeByState is returned unchanged; only a null result
                // is turned into Success(true).
                executeByState(
                    existCredential,
                    currentType.lock,
                    currentType.transportMode
                ) ?: let {
                    // Success clear and everything okay
                    Result.Success(true)
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun sendLoadCommand(
        currentType: ExecutorType.ExecutorLoadCommit<Credential>
    ): Result<SyncRequestResult> {
        // Loading a fingerprint through the remote path always fails without calling any API; only
        // the Bluetooth path in openBleConnection can load one.
        logger.error("we can't load a fingerprint by remote bridge, you must have wrong transport here")
        return Result.Failure(
            Error("we can't load a fingerprint by remote bridge, you must have wrong transport here")
        )
    }

    @VisibleForTesting
    override suspend fun openBleConnection(
        currentType: ExecutorType.ExecutorLoadCommit<Credential>
    ): Result<Boolean> {
        // Only a Committed load carries the credential whose slot the lock must register; any
        // other commit type fails at once.
        return if (currentType !is ExecutorType.ExecutorLoadCommit.Committed) {
            Result.Failure(
                IllegalArgumentException(
                    " the pre execute type must be ExecutorType.LoadCommit.Credential "
                )
            )
        } else{
            // Asks the lock to register the credential's slot; the three trailing arguments are
            // fixed for every fingerprint load.
            val registerCommand = currentType.lock.sendRegisterCredential(
                currentType.credential.slot, 1, 0, null
            )
            // await suspends until the Rx call finishes; any throwable it raises, including one
            // from the lock, is turned into a Failure rather than thrown.
            try {
                Result.Success(
                    registerCommand.await()
                )
            } catch (throwable: Throwable) {
                logger.error("Load command to lock fail ${throwable.message}")
                Result.Failure(throwable)
            }
        }
    }

    @VisibleForTesting
    override suspend fun commitLoadToServer(
        currentType: ExecutorType.ExecutorLoadCommit<Credential>
    ): Result<Credential> {
        // Arguments are positional in the same order as the named ones in requestLoadIntent: lock
        // id, user id, type, slot, state, action. loadActions[1] is the commit step that follows
        // the CREATED intent.
        val response = apiClient.putCredentialForUser(
            CredentialInput(
                currentType.credential.lockID,
                currentType.credential.user.userId,
                CredentialType.FINGER,
                currentType.credential.slot,
                CommandIntentPair.loadActions[1].intention.toString(),
                CommandIntentPair.loadActions[1].command.toString(),
            )
        )

        // Success requires the user's fingerprint to be listed under LOADED in the reply.
        return if (response is Result.Success) {
            val credential = findFingerCredential(
                response.value[EntryCodeState.LOADED],
                EntryCodeState.LOADED,
                currentType.credential.user.userId
            )
            credential?.let {
                Result.Success(it)
            } ?: let {
                logger.error("Call api success ,but can not find the result at right list")
                Result.Failure(
                    Error("Call api success ,but can not find the result at right list")
                )
            }
        } else {
            logger.error("Call api got error ${(response as Result.Failure).error.message}")
            response
        }
    }

    @VisibleForTesting
    override suspend fun requestDeleteIntent(
        currentType: ExecutorType.DeleteIntentType<Credential>
    ): Result<Credential> {
        // Starts a delete with deleteActions[0] for the credential's own lock, user and slot.
        val response = apiClient.putCredentialForUser(
            CredentialInput(
                currentType.credential.lockID,
                currentType.credential.user.userId,
                CredentialType.FINGER,
                currentType.credential.slot,
                CommandIntentPair.deleteActions[0].intention.toString(),
                CommandIntentPair.deleteActions[0].command.toString(),
            )
        )
        // The delete intent counts as recorded only when the fingerprint shows up in the DELETING
        // list.
        return if (response is Result.Success) {
            val credential = findFingerCredential(
                response.value[EntryCodeState.DELETING],
                EntryCodeState.DELETING,
                currentType.credential.user.userId
            )
            credential?.let {
                Result.Success(it)
            } ?: let {
                logger.error("Call api success ,but can not find the result at right list")
                Result.Failure(
                    Error("Call api success ,but can not find the result at right list")
                )
            }
        } else {
            logger.error("Call api got error ${(response as Result.Failure).error.message}")
            response
        }
    }

    @VisibleForTesting
    override suspend fun sendDeleteCommand(
        currentType: ExecutorType.DeleteCommitType<Credential>
    ): Result<SyncRequestResult> {
        // Only the lock id is sent; currentType.credential is not used on this path.
        val response = apiClient.syncRemoteCredentials(currentType.lock.id)

        // An empty reply counts as a failure just like an API error. Only ApiSuccess yields
        // Success with the raw body.
        return  when (response) {
            is ApiFailure, is ApiEmpty -> {
                Result.Failure(
                    Error("remote sync request fail")
                ).also {
                    logger.error("remote sync request fail")
                }
            }
            is ApiSuccess -> {
                Result.Success(
                    response.body
                )
            }
        }
    }

    @VisibleForTesting
    override suspend fun openBleConnectionForDelete(
        currentType: ExecutorType.DeleteCommitType<Credential>
    ): Result<Boolean> {
        // Unlike openBleConnection, there is no type check here. The slot comes straight from
        // currentType.credential, and any exception from the lock command becomes a Failure.
        return try {
            // Note the argument order: the slot is second here, while sendRegisterCredential takes
            // it first.
            val springInvoke = currentType.lock.sendUnregisterCredential(
                1,
                currentType.credential.slot
            ).await()
            Result.Success(springInvoke)
        } catch (throwable: Throwable) {
            logger.error("Load command to lock fail ${throwable.message}")
            Result.Failure(throwable)
        }
    }

    @VisibleForTesting
    override suspend fun commitDeleteToServer(
        currentType: ExecutorType.DeleteCommitType<Credential>
    ): Result<Boolean> {
        // Commits the second delete step, deleteActions[1], for the same lock, user and slot.
        val response = apiClient.putCredentialForUser(
            CredentialInput(
                currentType.credential.lockID,
                currentType.credential.user.userId,
                CredentialType.FINGER,
                currentType.credential.slot,
                CommandIntentPair.deleteActions[1].intention.toString(),
                CommandIntentPair.deleteActions[1].command.toString(),
            )
        )
        // Success here is inverted: the delete is done only when the fingerprint is absent from
        // both LOADED and DELETING. For example, a reply of LOADED=[] and DELETING=[FINGER/u1]
        // gives the retry Failure, while a reply with neither list holding it gives Success(true).
        return if (response is Result.Success) {
            val foundInLoaded = findFingerCredential(
                response.value[EntryCodeState.LOADED],
                EntryCodeState.LOADED,
                currentType.credential.user.userId
            )
            val foundInDeleting = findFingerCredential(
                response.value[EntryCodeState.DELETING],
                EntryCodeState.DELETING,
                currentType.credential.user.userId
            )
            // A fingerprint for this user in any other state, such as CREATED, does not block
            // success, since only these two lists are checked.
            if (foundInLoaded != null || foundInDeleting != null) {
                logger.error(
                    "Call api success ,but can not find the result still at loaded list or deleting list ,we need try again"
                )
                Result.Failure(
                    Error(
                        "Call api success ,but can not find the result still at loaded list or deleting list ,we need try again"
                    )
                )
            } else {
                Result.Success(true)
            }
        } else {
            logger.error("Call api got error ${(response as Result.Failure).error.message}")
            response
        }
    }
}
