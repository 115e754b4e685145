/*
 * Drives a credential through a lock and server in steps, for load and delete alike, and reports a
 * metrics event for every run. execute picks the path from executorType. A load intent clears the
 * user's existing credential, gets a slot and user id, asks the server for a CREATED credential,
 * then runs the load commit. A delete intent asks the server for the credential and runs the
 * delete commit. Each commit picks a transport, sends the command over a bridge or Bluetooth, and
 * then confirms with the server. Subclasses supply the server, slot and lock calls through the
 * abstract methods, and progress reaches the caller through the ExecutorStep callback.
 */
package com.bradalia.luna.system.credential.core

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialException
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import unnamed.BridgeRepository
import unnamed.CredentialMetricsEvent
import unnamed.CredentialMetricsModel
import unnamed.CredentialRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.EventBus
import unnamed.RoutingChannelClient
import unnamed.ScheduleCredentialUploader
import io.reactivex.Single
import unnamed.TransportMode
import kotlinx.coroutines.rx2.rxSingle

/** This business logic for make Load|Delete this credential to real world */
abstract class CoreExecutor<T : CredentialRoot>(val executorType: ExecutorType<out T>) {

    lateinit var credentialRepository: CredentialRepository

    lateinit var apiClient: AugustAPIClientWrapper

    /**
     * Must be assigned before any commit step runs. Both executeLoadCommit and executeDeleteCommit
     * pass it to chooseTransportModeForLock, and reading an unassigned lateinit property throws.
     */
    lateinit var bridgeRepository: BridgeRepository

    /**
     * Must be assigned before a bridge transport is used, because checkBridgeResult passes it to
     * CredentialSyncDataChannel.checkSyncResult.
     */
    lateinit var dataStream: RoutingChannelClient

    /**
     * When this returns true, executeLoadCommit keeps the transport mode the commit type already
     * has instead of choosing a new one. Delete commits choose a new mode whatever this returns.
     */
    open fun isLoadBlocked() : Boolean {
        return false
    }

    /** Load intent function, request a CREATED credential for the given slot and user */
    @VisibleForTesting
    abstract suspend fun requestLoadIntent(
        currentType: ExecutorType.ExecutorLoadIntent<out T>,
        slot: Int,
        otherUserId: String
    ): Result<T>

    /**
     * The pair holds the slot first and the user id second, and executeLoadIntent passes them to
     * requestLoadIntent in that order. A Failure here ends the load with error 1.
     */
    @VisibleForTesting
    abstract suspend fun getSlotAndUserId(currentType: ExecutorType.ExecutorLoadIntent<out T>): Result<Pair<Int, String>>

    /**
     * Runs only on the Fallback and BLE paths of executeLoadCommit, after the connection check.
     * Its Success value is not inspected. A Failure is mapped by exception type: Timeout gives 3,
     * DuplicateRFID gives 8, anything else gives 2.
     */
    @VisibleForTesting
    abstract suspend fun openBleConnection(currentType: ExecutorType.ExecutorLoadCommit<out T>): Result<Boolean>

    /**
     * Used only when the transport is a bridge. Its result goes through checkBridgeResult, and no
     * callback or server commit follows on that path.
     */
    @VisibleForTesting
    abstract suspend fun sendLoadCommand(currentType: ExecutorType.ExecutorLoadCommit<out T>) : Result<SyncRequestResult>

    /**
     * [T] is the credential root object, this function use this model make a commit status to api
     *
     * @param  currentType type of this function call
     * */
    @VisibleForTesting
    abstract suspend fun commitLoadToServer(currentType: ExecutorType.ExecutorLoadCommit<out T>): Result<T>

    /** Delete intent function, request the credential that will be deleted from the lock */
    @VisibleForTesting
    abstract suspend fun requestDeleteIntent(currentType: ExecutorType.DeleteIntentType<out T>): Result<T>

    /**
     * Only Success(true) lets the delete go on. Both Success(false) and a Failure end
     * executeDeleteCommit with error 6.
     */
    @VisibleForTesting
    abstract suspend fun openBleConnectionForDelete(currentType: ExecutorType.DeleteCommitType<out T>): Result<Boolean>

    /** Send the bluetooth command function, same to send load command but now just for delete*/
    @VisibleForTesting
    abstract suspend fun sendDeleteCommand(currentType: ExecutorType.DeleteCommitType<out T>): Result<SyncRequestResult>

    /** Commit result to server, just a simple result*/
    @VisibleForTesting
    abstract suspend fun commitDeleteToServer(currentType: ExecutorType.DeleteCommitType<out T>): Result<Boolean>

    /** to clear all credential for this user on this lock*/
    @VisibleForTesting
    abstract suspend fun clearExistCredential(currentType: ExecutorType.ExecutorLoadIntent<out T>): Result<Boolean>

    /**
     * Wraps the CREATED credential from requestLoadIntent in a Committed load commit type that
     * keeps the same lock and transport mode. executeLoadIntent runs the returned type next, and
     * returns a Failure from an override unchanged, without mapping it to an error code.
     */
    @VisibleForTesting
    open fun toDeleteType(credential: T, currentType: ExecutorType.ExecutorLoadIntent<out T>): Result<ExecutorType.ExecutorLoadCommit<T>> =
            Result.Success(ExecutorType.ExecutorLoadCommit.Committed(credential, currentType.lock, currentType.transportMode))

    companion object {
        // One logger shared by every subclass, since it lives in the companion object.
        val logger: Logger4 = LoggerProvider.getLogger(CoreExecutor::class.java)
    }

    @Suppress("RedundantSuspendModifier")
    suspend fun execute(callback: (ExecutorStep, T?) -> Unit = { _, _ -> }): Result<Boolean> {
        logger.debugFormat("begin call the executeAutoStoreState function with ExecutorType {}", executorType)
        val result: Result<Boolean> = when (executorType) {
            is ExecutorType.ExecutorLoadIntent -> executeLoadIntent(executorType, callback)
            is ExecutorType.ExecutorLoadCommit -> executeLoadCommit(executorType, callback)
            is ExecutorType.DeleteIntentType -> executeDeleteIntentAndCommit(executorType, callback)
            is ExecutorType.DeleteCommitType -> executeDeleteCommit(executorType, callback)
            is ExecutorType.ClearType -> {
                logger.debug("type is ClearCredential , delete credential.")
                // The state of the credential decides whether the full delete or only the delete
                // commit runs. The caller's callback is dropped here, so a clear produces no step
                // notifications.
                executeByState(executorType.credential, executorType.lock, executorType.transportMode)
            }
        }
        /* report a metrics  */
        val entryType = when (this) {
            is FingerprintCoreExecutor -> CredentialType.FINGER.toString()
            is RFIDCoreExecutor -> CredentialType.RF.toString()
            is FaceCoreExecutor -> CredentialType.FACE.toString()
            is ScheduleCoreExecutor -> null
            else -> CredentialType.PIN.toString()
        }
        // Kotlin's toString on a nullable value gives the text "null" when the root or its state
        // is null, so intent is never null itself.
        val intent = executorType.root?.state.toString()
        // The state records which path was attempted, not its outcome: every load type reports
        // LOADED, and every delete or clear type reports DELETING. The value named userIdentify
        // holds the lock's device type, and lockIdentify holds the lock serial.
        val (entryCodeState, userIdentify, lockIdentify) = when (executorType) {
            is ExecutorType.ExecutorLoadIntent, is ExecutorType.ExecutorLoadCommit -> {
                Triple(EntryCodeState.LOADED.toString(), executorType.lock.deviceType.toString(), executorType.lock.serial)
            }
            is ExecutorType.DeleteIntentType, is ExecutorType.DeleteCommitType, is ExecutorType.ClearType ->
                Triple(EntryCodeState.DELETING.toString(), executorType.lock.deviceType.toString(), executorType.lock.serial)
        }
        // Read after the run. When executorType was itself the commit type, this reflects any
        // change updateTransportMode made. Intent types hand a separately built commit object
        // onward, so this reads the mode they started with. A Fallback mode counts as neither BLE
        // nor remote.
        val transportMode = executorType.transportMode
        val isBleTransport = (transportMode is TransportMode.Resolved.BleTransportMode)
        val isRemoteControl = transportMode is TransportMode.Resolved.BridgeTransportMode
        val isSuccess = (result is Result.Success)
        // Looks up the user's role on this lock from the root's user id. The value is null for any
        // other root type, or when no role is found.
        val isAdmin: String? = when (val root = executorType.root) {
            is Credential -> {
                User(root.user).userRoleForLock(executorType.lock)?.toString()
            }
            is ScheduleCredential -> {
                User(root.userID).userRoleForLock(executorType.lock)?.toString()
            }
            else -> {
                null
            }
        }

        // The root's own schedule as text, or null for any other root type.
        val isSchedule : String? = when (val root = executorType.root) {
            is Credential -> root.schedule.toString()
            is ScheduleCredential -> root.schedule.toString()
            else -> {
                null
            }
        }

        // A Scheduled load intent reports its own value. Pending, Blocked and every load commit
        // report the root's schedule. Delete and clear types report null. For example, a Pending
        // intent whose root is a Credential reports root.schedule.
        val isScheduleType = when (executorType) {
            is ExecutorType.ExecutorLoadIntent.Scheduled -> executorType.value.toString()
            is ExecutorType.ExecutorLoadIntent.Pending,
            is ExecutorType.ExecutorLoadIntent.Blocked,
            is ExecutorType.ExecutorLoadCommit -> {
                when (val rootIntent = executorType.root) {
                    is Credential -> {
                        rootIntent.schedule.toString() }
                    is ScheduleCredential -> {
                        rootIntent.schedule.toString()}
                    else -> null
                }
            }

            else -> {
                null
            }
        }

        // Comes from the lock, so it is reported for load and delete runs alike.
        val supportPerUserSchedule = executorType.lock.supportsSchedulePerUser()
        // The event is posted for failures too, which lets isSuccess separate outcomes downstream.
        CredentialMetricsModel(
            entryType,
            intent,
            entryCodeState,
            userIdentify,
            lockIdentify,
            isBleTransport,
            isRemoteControl,
            isSuccess,
            isAdmin,
            isSchedule,
            isScheduleType,
            supportPerUserSchedule
        ).also { EventBus.post(CredentialMetricsEvent(it).build()) }

        return result
    }

    /**
     * CREATED and LOADED credentials need the server delete intent first, so they take the full
     * delete. A DELETING credential already has that intent, so only the lock command and the
     * server commit run. Any other state is treated as done and returns Success(true) without
     * touching the lock or the server.
     */
    suspend fun executeByState(
        credential: T,
        lock: Lock,
        transportMode: TransportMode
    ) = when (credential.state) {
        EntryCodeState.CREATED, EntryCodeState.LOADED -> {
            executeDeleteIntentAndCommit(ExecutorType.DeleteIntentType(credential, lock, transportMode))
        }
        EntryCodeState.DELETING -> {
            executeDeleteCommit(ExecutorType.DeleteCommitType(credential, lock, transportMode))
        }
        else -> {
            logger.debug("this credential state can not recognize, make it pass")
            Result.Success(true)
        }
    }

    /**
     * Runs execute with the default no-op callback, for callers that need a Single instead of
     * a suspend call.
     */
    fun executeDelete2Java(): Single<Result<Boolean>> = rxSingle { execute() }

    /**
     * Choose the transport, send the load to the lock, notify LOAD_COMMIT, commit to the server,
     * then notify LOAD_SUCCESS. The bridge path returns as soon as the bridge sync has been
     * checked, with no callbacks and no commitLoadToServer. Error codes: 2 for transport or
     * Bluetooth failures, 3 for a timeout, 8 for a duplicate RFID, 4 for a failed server commit.
     */
    @VisibleForTesting
    open suspend fun <V : ExecutorType.ExecutorLoadCommit<out T>> executeLoadCommit(currentType: V, callback: (ExecutorStep, T?) -> Unit): Result<Boolean> {
        logger.debug("begin call the executeLoadCommit function, current ExecutorType $currentType")
        // Update transport type;
        if (!isLoadBlocked()) {
            // Replaces the mode on currentType in place, so the when below and the metrics in
            // execute both see the chosen mode.
            currentType.updateTransportMode(ScheduleCredentialUploader.chooseTransportModeForLock(
                currentType.lock, bridgeRepository, currentType.transportMode))
        }
        // This function change this credential status from CREATED to LOAD, will load this password to lock
        when (val transportMode = currentType.transportMode) {
            is TransportMode.Resolved.BridgeTransportMode -> {
                return checkBridgeResult(sendLoadCommand(currentType))
            }
            is TransportMode.Fallback, is TransportMode.Resolved.BleTransportMode -> {
                // Fallback skips the connection check and goes straight to openBleConnection. BLE
                // must first confirm an authorized connection, or the load fails with error 2.
                if (transportMode is TransportMode.Resolved.BleTransportMode) {
                    val openResult = confirmBleConnection(currentType.lock, transportMode)
                    if (!openResult) {
                        logger.error("Open ble connection error")
                        return Result.Failure(CredentialExecutorException(2, "Open ble connection error"))
                    }
                }
            }
            else -> {
                logger.error("Send load command to lock error")
                return Result.Failure(CredentialExecutorException(2, "Send load command to lock error"))
            }
        }
        // The returns inside apply leave executeLoadCommit itself, because apply is inline. A
        // Failure therefore stops the load before any callback fires.
        openBleConnection(currentType).apply {
            if (this is Result.Failure) {
                logger.error("send load command to lock error got error ${exception.message}")
                when (exception) {
                    is CredentialException.Timeout -> return Result.Failure(CredentialExecutorException(3, "send load command to lock error "))
                    is CredentialException.DuplicateRFID -> return Result.Failure(CredentialExecutorException(8, "duplicate RFID to lock error"))
                    else -> return Result.Failure(CredentialExecutorException(2, "send load command to lock error "))
                }
            }
        }

        logger.debug("notify UI send command success ")
        // Fires before the server commit, so the UI learns that the lock step succeeded even if
        // the commit later fails with error 4.
        callback(ExecutorStep.LOAD_COMMIT, currentType.root)
        logger.debug("begin call API with {action:commit state:load} ")

        when (val commitResult = commitLoadToServer(currentType)) {
            is Result.Success -> {
                logger.debug("call API with {action:commit state:load} success ")
                // LOAD_SUCCESS carries the credential returned by the server commit, not the one
                // passed in.
                val root = commitResult.value
                logger.debug("notify UI & LOAD_SUCCESS")
                callback(ExecutorStep.LOAD_SUCCESS, root)
                return Result.Success(true)
            }
            is Result.Failure -> {
                logger.error("call API with {action:commit state:load} got error ${commitResult.error.message}")
                return Result.Failure(CredentialExecutorException(4, "commit to server fail"))
            }
        }
    }

    /**
     * Every failure before the commit step becomes error 1: clearing old credentials, getting the
     * slot and user id, or the server load intent. A Failure from toDeleteType is returned as it
     * is. LOAD_BLE fires only after the next commit type has been built.
     */
    @VisibleForTesting
    open suspend fun <V : ExecutorType.ExecutorLoadIntent<out T>> executeLoadIntent(currentType: V, callback: (ExecutorStep, T?) -> Unit): Result<Boolean> {
        logger.debug("user want to load new credential, need clear user's exist credential first")
        // Must run first, so that the user's existing credential on this lock is removed before a
        // new slot is requested.
        val clearResult = clearExistCredential(currentType)
        if (clearResult is Result.Failure) {
            logger.error("clear exist credential got an error ${clearResult.error.message}")
            return Result.Failure(CredentialExecutorException(1,"clear the exist credential error"))
        }
        logger.debug("clear exist credential success")

        logger.debug("get user id and slot for this user")
        val intentData = when (val result = getSlotAndUserId(currentType)) {
            is Result.Success -> result.value
            is Result.Failure -> {
                logger.error("get the slot and user_id got an error")
                return Result.Failure(CredentialExecutorException(1, "create slot for user error "))
            }
        }
        logger.debug("get slot user id success")

        logger.debug("begin call API with {action:intent state:load}")
        val intentCredResult = requestLoadIntent(currentType, intentData.first, intentData.second)
        if (intentCredResult is Result.Failure) {
            logger.error("call api with {action:intent state:load} got error ${intentCredResult.error}")
            return Result.Failure(CredentialExecutorException(1, "intent load to api error"))
        } else logger.debug("call API success create a ${EntryCodeState.CREATED} credential for user")

        // This cast cannot fail, because a Failure has already returned above.
        val successAU = (intentCredResult as Result.Success).value
        logger.debug("current ExecutorType $currentType, move to next step & notify UI")

        val nextResult = toDeleteType(successAU, currentType)
        if (nextResult is Result.Failure) {
            logger.error("move to next step got error ${nextResult.error.message}")
            return nextResult
        }
        callback(ExecutorStep.LOAD_BLE, successAU)
        logger.debug("notify UI & move step success, now current ExecutorType is $nextResult")
        return executeLoadCommit((nextResult as Result.Success).value, callback)
    }

    /**
     * Asks the server for the delete intent and then always runs executeDeleteCommit on a new
     * DeleteCommitType. A failed intent becomes error 5. On this path DELETE_BLE fires twice: once
     * here with the intent's credential and again after the lock command.
     */
    @VisibleForTesting
    suspend fun executeDeleteIntentAndCommit(currentType: ExecutorType.DeleteIntentType<out T>, callback: (ExecutorStep, T?) -> Unit = { _, _ -> }): Result<Boolean> {
        logger.debug("user want to delete a LOADED state credential")
        when (val requestDeleteIntent = requestDeleteIntent(currentType)) {
            is Result.Success -> {
                logger.debug("call API with {action:intent state:delete} success")
                val successAU = requestDeleteIntent.value
                logger.debug("current ExecutorType $currentType, move to next step & notify UI ")
                val nextType = ExecutorType.DeleteCommitType(successAU, currentType.lock, currentType.transportMode)
                callback(ExecutorStep.DELETE_BLE, successAU)
                logger.debug("notify UI & move step success, now current ExecutorType is $nextType")
                return executeDeleteCommit(nextType, callback)
            }
            is Result.Failure -> {
                logger.error("call API with {action:intent state:delete} got error ${requestDeleteIntent.error.message}")
                return Result.Failure(CredentialExecutorException(5, "delete intent to api error"))
            }
        }
    }

    /**
     * Unlike the load commit, this always chooses a new transport mode. The bridge path returns
     * straight after checkBridgeResult. On the other paths a failed connection check gives 2, an
     * unsupported mode or lock command failure gives 6, and a failed or rejected server commit
     * gives 7.
     */
    @VisibleForTesting
    open suspend fun executeDeleteCommit(currentType: ExecutorType.DeleteCommitType<out T>, callback: (ExecutorStep, T?) -> Unit = { _, _ -> }): Result<Boolean> {
        logger.debug("begin call the executeDeleteCommit function, current ExecutorType $currentType")
        // Update transport type;
        currentType.updateTransportMode(ScheduleCredentialUploader.chooseTransportModeForLock(
            currentType.lock, bridgeRepository, currentType.transportMode))
        // This function to make delete command to lock and commit the delete action to server
        logger.debug("begin send the delete command to lock ")
        when (val transportMode = currentType.transportMode) {
            is TransportMode.Resolved.BridgeTransportMode -> return checkBridgeResult(sendDeleteCommand(currentType))
            is TransportMode.Fallback, is TransportMode.Resolved.BleTransportMode -> {
                if (transportMode is TransportMode.Resolved.BleTransportMode) {
                    val openResult = confirmBleConnection(currentType.lock, transportMode)
                    if (!openResult) {
                        logger.error("open ble connection error")
                        return Result.Failure(CredentialExecutorException(2, "open ble connection error"))
                    }
                }
            }
            else -> {
                logger.error("Send load command to lock error")
                return Result.Failure(CredentialExecutorException(6, "Send load command to lock error"))
            }
        }
        openBleConnectionForDelete(currentType).apply {
            if (this is Result.Failure) {
                logger.errorFormat("send delete command to lock error got error {}, return the result", exception.message)
                return Result.Failure(CredentialExecutorException(6, "send delete command to lock error"))
            } else if (!(this as Result.Success).value) {
                logger.error("send delete command to lock success, but response false this also error condition, return this result")
                return Result.Failure(CredentialExecutorException(6, "send delete command to lock error"))
            }
        }
        logger.debug("send delete command to lock success")
        callback(ExecutorStep.DELETE_BLE, currentType.root)
        logger.debug("notify UI success, begin call API {action:commit state:delete} ")
        when (val commitResult = commitDeleteToServer(currentType)) {
            is Result.Success -> {
                // The server can answer without error but still report false. That case ends with
                // error 7 instead of DELETE_SUCCESS.
                if (commitResult.value) {
                    logger.debug("call API with {action:commit state:delete} success")
                    logger.debugFormat("current ExecutorType {}, move to next step & notify UI ", currentType)
                    // No credential is passed, because after a delete nothing remains to show.
                    callback(ExecutorStep.DELETE_SUCCESS, null)
                    logger.debug("set AuResult.Success for this function")
                    return Result.Success(true)
                } else {
                    logger.error("call API {action:commit state:delete} success, but server response fail")
                    return Result.Failure(CredentialExecutorException(7, "send delete commit to server error "))
                }
            }
            is Result.Failure -> {
                logger.error("call API with {action:commit state:delete} got error ${commitResult.error.message}, return the result")
                return Result.Failure(CredentialExecutorException(7, "send delete commit to server error"))
            }
        }
    }

    @VisibleForTesting
    suspend fun confirmBleConnection(lock: Lock, transportMode: TransportMode.Resolved.BleTransportMode): Boolean {
        if(!lock.hasAuthorizedConnection()) {
            return transportMode.mode.open(lock) is Result.Success
        }
        return true
    }

    @VisibleForTesting
    suspend fun checkBridgeResult(syncRequestResult: Result<SyncRequestResult>): Result<Boolean> {
        return if (syncRequestResult is Result.Failure) {
            Result.Failure(CredentialExecutorException(4, syncRequestResult.error.message
                ?: "request bridge sync api error"))
        } else {
            val status = CredentialSyncDataChannel.checkSyncResult(dataStream, (syncRequestResult as Result.Success).value)
            if (status is Result.Failure) {
                status
            } else {
                Result.Success(true)
            }
        }
    }

    /**
     * error holds a numeric code: 1 for load intent steps, 2 for transport or Bluetooth, 3 for a
     * load timeout, 4 for a load commit or bridge request, 5 for the delete intent, 6 for the
     * delete command, 7 for the delete commit, and 8 for a duplicate RFID.
     */
    class CredentialExecutorException(val error: Int, message: String) : IllegalStateException(message)

    /**
     * Steps passed to the execute callback. A full load through Fallback or BLE reports LOAD_BLE,
     * then LOAD_COMMIT, then LOAD_SUCCESS. A full delete reports DELETE_BLE twice, then
     * DELETE_SUCCESS.
     */
    enum class ExecutorStep {
        NONE,
        LOAD_BLE,
        LOAD_COMMIT,
        LOAD_SUCCESS,
        DELETE_BLE,
        DELETE_COMMIT,
        DELETE_SUCCESS,
    }

}
