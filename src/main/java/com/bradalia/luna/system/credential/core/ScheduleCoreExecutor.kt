/*
 * Carries schedule credentials for a lock through load and delete steps, with each override
 * supplying one step to CoreExecutor. Load and delete each use a pair of CommandIntentPair
 * entries: index 0 for the intent request and index 1 for the commit to the server. When the other
 * user is stored locally, the lock has a bridge and the new schedule differs from the root
 * credential's schedule, a managed-user PIN credential is first deleted or loaded. A remote PIN
 * sync follows, and its result is checked through the injected dataStreamMediator. Server replies
 * count as success only when filterCredentialByState finds the expected user and EntryCodeState in
 * them.
 */
package com.bradalia.luna.system.credential.core

import com.bradalia.luna.accessControl.model.UserApiType
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.schedule.AbstractSchedule
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.EntryCodeSchedule.EntryCodeScheduleTypeAdapter
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.isSuccessful
import com.bradalia.luna.utils.unwrapOrThrow
import kotlinx.coroutines.rx2.await
import org.joda.time.DateTimeZone
import java.util.NoSuchElementException
import javax.inject.Inject
import unnamed.RoutingChannelClient
import unnamed.CommandIntentPair
import unnamed.Injector
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiSuccess

/**
 * The executorType is passed straight to CoreExecutor, and the class is open so other executors
 * can extend it.
 */
open class ScheduleCoreExecutor(executorType: ExecutorType<ScheduleCredential>) : CoreExecutor<ScheduleCredential>(executorType) {

    /**
     * Lateinit and filled by the injector in init. It is read only when a managed-user sync result
     * is checked, and reading it before injection would throw
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataStreamMediator: RoutingChannelClient

    init {
        // Injection runs during construction, so dataStreamMediator is set before any step method
        // can be called.
        Injector.get().inject(this)
    }

    /**
     * Schedule credentials report that loading is not blocked.
     */
    override fun isLoadBlocked() = false

    @VisibleForTesting
    override suspend fun clearExistCredential(currentType: ExecutorType.ExecutorLoadIntent<ScheduleCredential>): Result<Boolean> {
        // A null root gives a null user ID here, and then managedUser is null, so the managed-user
        // delete is skipped.
        val managedUser = User.getFromDB(currentType.root?.userID)
        // The cast throws ClassCastException for any other load intent, so only Scheduled intents
        // get past this line.
        val scheduleType = currentType as ExecutorType.ExecutorLoadIntent.Scheduled
        // A result of 0 means the new schedule equals the root credential's schedule. For example,
        // an unchanged schedule gives true, and the managed delete below does not run.
        val comparableResult = scheduleType.schedule.compareTo(scheduleType.root?.schedule) == 0
        val hasBridge = scheduleType.lock.hasBridge()
        // All three conditions must hold: the user exists locally, the schedule changed and the
        // lock has a bridge.
        if (managedUser != null && !comparableResult && hasBridge) {
            val deleteManagedUserCredentialResult = deleteManagedUserCredential(currentType, managedUser)
            if (!deleteManagedUserCredentialResult.isSuccessful()) {
                // Any non-successful result stops the clear step, and a Failure keeps its original
                // error.
                return when (deleteManagedUserCredentialResult) {
                    is Result.Failure -> {
                        Result.Failure(deleteManagedUserCredentialResult.error)
                    }
                    else -> {
                        Result.Failure(Error("Unknown error while deleting managed user credentials"))
                    }
                }
            }
        }

        if (currentType !is ExecutorType.ExecutorLoadIntent.Scheduled) {
            logger.error("The pre execute type must be ExecutorType.ExecutorType.ExecutorLoadIntent.Scheduled")
            return Result.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.ExecutorType.ExecutorLoadIntent.Scheduled"))
        }

        // Looks up the existing schedule settings for this lock and the other user, to decide
        // whether anything must be removed.
        return when (val getUserScheduleResult =
            apiClient.getUserCredentialScheduleSettings(currentType.lock.id, currentType.otherUserId)) {
            is Result.Success -> {
                // When both lockID and userID come back empty, the server holds no setting, so
                // there is nothing to delete and the step succeeds.
                if (TextUtils.isEmpty(getUserScheduleResult.value.lockID) &&
                    TextUtils.isEmpty(getUserScheduleResult.value.userID)
                ) {
                    Result.Success(true)
                } else {
                    logger.debug("Have credential schedule setting, delete it then we can create new one")
                    val credential = getUserScheduleResult.value
                    logger.debug("Delete this user credential schedule setting")
                    // The found setting is passed to executeByState together with the intent's
                    // lock and transport mode, and its result becomes this method's result.
                    executeByState(
                        credential = credential,
                        lock = currentType.lock,
                        transportMode = currentType.transportMode
                    )
                }
            }
            is Result.Failure -> {
                // NoSuchElementException is read as no stored setting, which is treated the same
                // as the empty case above.
                if (getUserScheduleResult.exception is NoSuchElementException) {
                    logger.debug("No credential schedule setting, we can create new one")
                    Result.Success(true)
                } else {
                    logger.error("query the api got error")
                    // Every other lookup failure becomes a CredentialExecutorException with code
                    // 0, and the original exception is not kept.
                    Result.Failure(CredentialExecutorException(0, "query the api got error"))
                }
            }
        }
    }

    @VisibleForTesting
    override suspend fun requestLoadIntent(
        currentType: ExecutorType.ExecutorLoadIntent<ScheduleCredential>,
        slot: Int,
        otherUserId: String
    ): Result<ScheduleCredential> {
        val otherUser = User.getFromDB(otherUserId)
        val scheduleType = currentType as ExecutorType.ExecutorLoadIntent.Scheduled
        val schedule = scheduleType.schedule
        // The schedule may be null. Then the comparison is null rather than 0, so comparableResult
        // is false, and with a stored user and a bridge the managed load still runs.
        val comparableResult = schedule?.compareTo(scheduleType.root?.schedule) == 0
        val hasBridge = scheduleType.lock.hasBridge()
        val shouldProceedToLoadManagedCredential = otherUser != null && !comparableResult && hasBridge
        logger.debug("AND-10228: hasBridge = $hasBridge")

        // pre-execution step
        if (shouldProceedToLoadManagedCredential) {
            // The managed-user credential is loaded before the schedule intent is sent. Any
            // failure here ends the method before the schedule API is called.
            val loadManagedUserCredentialResult = loadManagedUserCredential(currentType, schedule, otherUser, otherUserId)
            if (!loadManagedUserCredentialResult.isSuccessful()) {
                return when (loadManagedUserCredentialResult) {
                    is Result.Failure -> {
                        Result.Failure(loadManagedUserCredentialResult.error)
                    }
                    else -> {
                        Result.Failure(Error("Unknown error while loading managed user credential"))
                    }
                }
            }
        }

        // A null lock ID throws IllegalStateException here. That happens outside runCatching, so
        // it reaches the caller instead of becoming a Failure.
        return when (val getUserScheduleResult =
            apiClient.getUserCredentialScheduleSettings(
                lockId = currentType.lock.id ?: throw IllegalStateException("Lock ID is null"),
                otherUserID = currentType.root?.userID ?: otherUserId
            )) {
            is Result.Success -> {
                logger.debug("Sucessfully retrieved user credential schedule settings " + getUserScheduleResult.value)
                // unwrapOrThrow throws when the put fails. runCatching turns that exception, or
                // any other exception in the block, into a Result.Failure.
                kotlin.runCatching {
                    // The reply is accepted only if it belongs to otherUserId and is in the
                    // CREATED state.
                    val credential = filterCredentialByState(
                        apiClient.putCredentialScheduleSettings(
                            CredentialScheduleInput(
                                lockId = currentType.lock.id,
                                otherUserId = otherUserId,
                                action = CommandIntentPair.loadActions[0].command.toString(),
                                state = CommandIntentPair.loadActions[0].intention.toString(),
                                credentialSchedule = currentType.schedule
                            )
                        ).unwrapOrThrow, EntryCodeState.CREATED, otherUserId
                    )
                    if (credential != null) {
                        // The slot comes from the caller rather than the server reply, so later
                        // steps send the schedule to that slot.
                        credential.slot = slot
                        Result.Success(credential)
                    } else {
                        Result.Failure(Error("call api success, but cannot find the result in the right list"))
                    }
                }.getOrElse { Result.Failure(it) }
            }
            is Result.Failure -> {
                logger.error("Failed to retrieve user credential schedule settings: ${getUserScheduleResult.exception.message}")
                // The exception message may be null, and the Error is built from it as it is.
                return Result.Failure(Error(getUserScheduleResult.exception.message))
            }
        }

    }

    @VisibleForTesting
    override suspend fun getSlotAndUserId(currentType: ExecutorType.ExecutorLoadIntent<ScheduleCredential>): Result<Pair<Int, String>> {
        return if (currentType is ExecutorType.ExecutorLoadIntent.Scheduled) {
            Result.Success(Pair(currentType.slot, currentType.otherUserId))
        } else {
            logger.error("The pre execute type must be ExecutorType.ExecutorType.ExecutorLoadIntent.Scheduled")
            Result.Failure(IllegalArgumentException("The pre execute type must be ExecutorType.ExecutorType.ExecutorLoadIntent.Scheduled"))
        }
    }

    @VisibleForTesting
    override suspend fun openBleConnection(currentType: ExecutorType.ExecutorLoadCommit<ScheduleCredential>): Result<Boolean> {
        return try {
            Result.Success(currentType.lock.sendSchedule(currentType.credential.slot, currentType.credential.schedule).await())
        } catch (throwable: Throwable) {
            logger.error("got error when we load schedule to Lock ${throwable.message}")
            Result.Failure(throwable)
        }
    }

    @VisibleForTesting
    override suspend fun commitLoadToServer(currentType: ExecutorType.ExecutorLoadCommit<ScheduleCredential>): Result<ScheduleCredential> {
        val credential = currentType.credential
        return when (val result =
            apiClient.putCredentialScheduleSettings(
                credentialSchedule = CredentialScheduleInput(
                    lockId = currentType.lock.id,
                    otherUserId = credential.userID,
                    action = CommandIntentPair.loadActions[1].command.toString(),
                    state = CommandIntentPair.loadActions[1].intention.toString(),
                    credentialSchedule = credential.schedule
                )
            )) {
            is Result.Success -> {
                val resultItem = filterCredentialByState(result.value, EntryCodeState.LOADED, credential.userID)
                return if (resultItem != null) {
                    resultItem.apply {
                        // The local slot is copied onto the server reply, so the slot survives the
                        // commit.
                        this.slot = credential.slot
                    }
                    Result.Success(resultItem)
                } else {
                    logger.error("call api success ,but can not find the result at right list")
                    Result.Failure(Error("call api success ,but can not find the result at right list"))
                }
            }
            is Result.Failure -> {
                logger.error("Got error when we call API ${result.exception.message}")
                // The failure returned by the API is passed on unchanged.
                return result
            }
        }
    }

    @VisibleForTesting
    override suspend fun openBleConnectionForDelete(currentType: ExecutorType.DeleteCommitType<ScheduleCredential>): Result<Boolean> = Result.Success(true)

    @VisibleForTesting
    override suspend fun commitDeleteToServer(currentType: ExecutorType.DeleteCommitType<ScheduleCredential>): Result<Boolean> {
        val credential = currentType.credential
        return apiClient.deleteCredentialScheduleSettings(
            credentialSchedule = CredentialScheduleInput(
                lockId = credential.lockID,
                otherUserId = credential.userID,
                action = CommandIntentPair.deleteActions[1].command.toString(),
                state = CommandIntentPair.deleteActions[1].intention.toString(),
                credentialSchedule = credential.schedule
            )
        )
    }

    @VisibleForTesting
    override suspend fun requestDeleteIntent(currentType: ExecutorType.DeleteIntentType<ScheduleCredential>): Result<ScheduleCredential> {
        val credential = currentType.credential
        when (val result = apiClient.putCredentialScheduleSettings(
            credentialSchedule = CredentialScheduleInput(
                lockId = credential.lockID,
                otherUserId = credential.userID,
                action = CommandIntentPair.deleteActions[0].command.toString(),
                state = CommandIntentPair.deleteActions[0].intention.toString(),
                credentialSchedule = credential.schedule
            )
        )) {
            is Result.Success -> {
                val resultItem = filterCredentialByState(result.value, EntryCodeState.DELETING, credential.userID)
                return if (resultItem != null) {
                    resultItem.apply {
                        this.slot = credential.slot
                    }
                    Result.Success(resultItem)
                } else {
                    logger.error("call api success ,but can not find the result at right list")
                    Result.Failure(Error("call api success ,but can not find the result at right list"))
                }
            }
            is Result.Failure -> {
                logger.error("Got error when we call API ${result.exception.message}")
                return result
            }
        }
    }

    @VisibleForTesting
    override suspend fun sendLoadCommand(currentType: ExecutorType.ExecutorLoadCommit<ScheduleCredential>): Result<SyncRequestResult> {
        val lockId = currentType.lock.id
        return credentialScheduleSync(lockId)
    }

    @VisibleForTesting
    override suspend fun sendDeleteCommand(currentType: ExecutorType.DeleteCommitType<ScheduleCredential>): Result<SyncRequestResult> = credentialScheduleSync(currentType.lock.id)

    /**
     * Deletes the managed user's PIN credential at the root credential's slot, using the PIN of
     * the user's entry code on the lock. It then triggers a remote PIN sync and returns success
     * only if checkSyncResult reports success.
     */
    private suspend fun deleteManagedUserCredential(
        currentType: ExecutorType.ExecutorLoadIntent<ScheduleCredential>,
        managedUser: User
    ): Result<Boolean> {
        // Without a root credential there is no lock, user or slot to delete, so the method fails
        // at once.
        val innerCredential = currentType.root ?: return Result.Failure(Error("Inner credential is null"))

        return when (val result = apiClient.putCredentialForUser(
            CredentialInput(
                lockId = innerCredential.lockID,
                otherUserId = innerCredential.userID,
                type = CredentialType.PIN,
                slot = innerCredential.slot,
                action = CommandIntentPair.deleteActions[0].command.toString(),
                state = CommandIntentPair.deleteActions[0].intention.toString(),
                pin = currentType.lock.getEntryCode(managedUser)?.pin
            )
        )) {
            is Result.Success -> {
                logger.debug("Managed user credential deleted successfully. Performing remote pin sync operation.")
                // The sync is triggered only after the delete request succeeds, and its value is
                // handed to checkSyncResult.
                val syncResponse = apiClient.triggerRemotePinSync(
                    lockId = innerCredential.lockID
                )
                return when (val syncResult = CredentialSyncDataChannel.checkSyncResult(
                    dataStream = dataStreamMediator,
                    syncRequestResult = syncResponse.value
                )) {
                    is Result.Success -> {
                        logger.debug("Delete credential and check sync result success")
                        Result.Success(true)
                    }
                    is Result.Failure -> {
                        val errorMsg = syncResult.error.message
                        logger.error("Error while checking sync result while deleting credential: $errorMsg")
                        return Result.Failure(Error(errorMsg))
                    }
                }

            }
            is Result.Failure -> {
                logger.error("Failed to delete managed user credentials ${result.exception.message}")
                return Result.Failure(result.exception)
            }
        }
    }

    private suspend fun credentialScheduleSync(lockId: String): Result<SyncRequestResult> {
        // ApiFailure and ApiEmpty both become the same failure. Only ApiSuccess passes its body on
        // as the SyncRequestResult.
        val result = apiClient.syncRemoteCredentialSettings(lockId)
        return when (result) {
            is ApiFailure, is ApiEmpty -> {
                val errMsg = Error("remote sync request fail")
                logger.error(errMsg.message)
                Result.Failure(errMsg)
            }
            is ApiSuccess -> {
                Result.Success(result.body)
            }
        }
    }

    /**
     * Loads the managed user's PIN credential into the slot the server suggests, with access data
     * taken from the schedule. It then triggers a remote PIN sync and checks the result through
     * dataStreamMediator.
     */
    private suspend fun loadManagedUserCredential(
            currentType: ExecutorType.ExecutorLoadIntent<ScheduleCredential>,
            schedule: EntryCodeSchedule?,
            otherUser: User?,
            otherUserId: String
    ): Result<Boolean> {
        val innerCredential = currentType.root ?: return Result.Failure(Error("Inner credential is null"))

        // Asks the server for a PIN slot for this user through the V1 user API. The slot from the
        // intent is not used for this credential.
        return when (val getCredentialSlotForUserResult = apiClient.getCredentialSlotForUser(
            lockId = currentType.lock.id,
            otherUserId = otherUserId,
            credentialType = CredentialType.PIN,
            userApiType = UserApiType.V1.code)) {
            is Result.Failure -> {
                logger.error("getCredentialSlotForUser API call failed: ${getCredentialSlotForUserResult.error.message}")
                return Result.Failure(Error("Failed to retrieve credential slot for user"))
            }
            is Result.Success -> {
                logger.logFormatted("getCredentialSlotForUser API call success: {}", getCredentialSlotForUserResult)
                // This suggested slot is the one written into the CredentialInput below.
                val suggestedSlotForUser = getCredentialSlotForUserResult.value.slot
                val entryCodeStartDate = schedule?.startDateTime
                val entryCodeEndDate = schedule?.endDateTime
                var recurrenceRule: String? = null
                // access time window sent along with the credential
                var rruleStr: String? = null

                // RECURRING schedules send both a recurrence rule and an access-time window.
                // TEMPORARY schedules send only the window, and other types or a null schedule
                // send neither.
                if (schedule?.type == EntryCodeSchedule.ScheduleType.RECURRING) {
                    // Only the RRULE line is kept, without its prefix, so
                    // "RRULE:FREQ=WEEKLY;BYDAY=MO" becomes "FREQ=WEEKLY;BYDAY=MO". A null RFC 5545
                    // string throws IllegalStateException instead of returning a Failure.
                    recurrenceRule = schedule.getRFC5545String(DateTimeZone.getDefault())?.let { AbstractSchedule.extractRRuleFromRFC5545String(it).removePrefix("RRULE:") } ?: throw IllegalStateException("Schedule is null")
                    // Both dates may be null when the schedule does not set them, and they are
                    // passed on as they are.
                    rruleStr = EntryCodeScheduleTypeAdapter.createAccessTimeString(entryCodeStartDate, entryCodeEndDate)
                }
                if (schedule?.type == EntryCodeSchedule.ScheduleType.TEMPORARY) {
                    rruleStr = EntryCodeScheduleTypeAdapter.createAccessTimeString(entryCodeStartDate, entryCodeEndDate)
                }

                // The PIN is taken from the entry code the lock holds for otherUser, and
                // accessType is the schedule type's enum name, or null when there is no schedule.
                return when (val putCredentialsForUserResult = apiClient.putCredentialForUser(
                    credentialInput = CredentialInput(
                        lockId = innerCredential.lockID,
                        otherUserId = innerCredential.userID,
                        type = CredentialType.PIN,
                        slot = suggestedSlotForUser,
                        action = CommandIntentPair.loadActions[0].command.toString(),
                        state = CommandIntentPair.loadActions[0].intention.toString(),
                        pin = currentType.lock.getEntryCode(otherUser)?.pin,
                        accessRecurrence = recurrenceRule,
                        accessType = schedule?.type?.name,
                        accessTimes = rruleStr
                    )
                )) {
                    is Result.Failure -> {
                        logger.error("Error during API call to PUT credentials for user: ${putCredentialsForUserResult.exception.message}")
                        // The PUT failure is returned unchanged, and no sync is triggered.
                        return putCredentialsForUserResult
                    }
                    is Result.Success -> {
                        logger.debug("Managed user credential loaded successfully. Performing remote pin sync operation.")
                        // As in the delete path, the sync runs only after the PUT succeeds, and
                        // its outcome decides this method's result.
                        val syncResponse = apiClient.triggerRemotePinSync(
                            lockId = innerCredential.lockID
                        )
                        when (val syncResult = CredentialSyncDataChannel.checkSyncResult(
                            dataStream = dataStreamMediator,
                            syncRequestResult = syncResponse.value
                        )) {
                            is Result.Success -> {
                                logger.debug("Load credential and check sync result success")
                                return Result.Success(true)
                            }
                            is Result.Failure -> {
                                val errorMsg = syncResult.error.message
                                logger.error("Error while checking sync result while loading credential: $errorMsg")
                                return Result.Failure(Error(errorMsg))
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns the credential only when both the user ID and the state match, and null otherwise.
     * For example, a reply for the right user in state CREATED passes a CREATED check but gives
     * null when LOADED is expected.
     */
    private fun filterCredentialByState(credential: ScheduleCredential, aimState: EntryCodeState, otherUserId: String) = credential.takeIf { it.userID == otherUserId && it.state == aimState }

}
