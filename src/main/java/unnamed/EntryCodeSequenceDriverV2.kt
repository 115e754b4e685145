/*
 * Applies entry-code (PIN credential) changes to a lock and keeps the server's view of those codes
 * in step with the lock. The Builder collects operations, holds a credential sync request for each
 * device while it runs them, and creates one driver per operation. Each driver reads the current
 * codes from the repository, updates the server state, pushes the code to the lock over BLE or the
 * bridge, then checks that the server reports the PIN in the expected state. The private steps of
 * a driver share its mutable fields (currentCredential, currentCodes, requestedTransportMode and
 * the connection flags), so they must run in the order the create, enable, disable, update and
 * delete scripts call them. Between operations the Builder reuses or drops the BLE connection, and
 * it posts metrics events on failure or at the end.
 */
package unnamed

import biweekly.util.ListMultimap

import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.Result.Failure
import com.bradalia.luna.utils.Result.Success

import java.util.Deque
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle

import org.slf4j.LoggerFactory

import retrofit2.HttpException

/**
 * One driver handles one operation, and its constructor is private, so only Builder creates
 * drivers. The commands deque is consumed by coreSyncOperation. When lockSyncRequired is false, no
 * transport is chosen and nothing is pushed to the lock. Only the server state is updated.
 */
class EntryCodeSequenceDriverV2 private constructor(
    private val lock: Lock,
    private var user: EntryCodeUser,
    private val commands: Deque<CommandIntentPair>,
    private val lockSyncRequired: Boolean,
    private var requestedTransportMode: TransportMode
) {

    /**
     * Used only by sendEntryCodeOverBridge to check the outcome of a bridge credential sync.
     * Injected in init.
     */
    lateinit var dataStream: RoutingChannelClient

    /**
     * Passed to ScheduleCredentialUploader when a transport mode is chosen for the lock.
     */
    lateinit var bridgeRepository: BridgeRepository

    /**
     * Source of the per-state map of entry codes read by getCurrentEntryCodes.
     */
    lateinit var credentialRepository: CredentialRepository

    /**
     * The credential the current script works on. Each script sets it before coreSyncOperation.
     * The push, server-update and confirmation steps all read it, so those steps see whatever the
     * last script stored.
     */
    private var currentCredential: Credential? = null

    /**
     * True when any state other than LOADED or DISABLED holds at least one credential. Recomputed
     * by updateCodeState every time the code map changes.
     */
    private var hasPendingCodes = false

    /**
     * The last known state-to-credentials map. Repository reads and server responses replace it.
     * updateEntryCodeServerState uses it for its already-in-state check, and
     * resetEntryCodeServerState uses it as the fallback entry when a step fails.
     */
    private var currentCodes: ListMultimap<EntryCodeState, Credential>? = null

    /**
     * Set to true as soon as a BLE mode is resolved, before any connection attempt. Nothing in
     * this class sets it back to false. The Builder uses it to decide on the 1-second pause after
     * a disconnect and to fill in the metrics.
     */
    var isBleConnectionOpened = false
        private set

    /**
     * The mode returned by the latest transport choice. It stays null when lock sync is not
     * required or before the first choice. The credential metrics read it to report BLE or bridge
     * use.
     */
    var chosenTransportMode: TransportMode? = null
        private set

    init {
        // Injection must run here so the lateinit repositories and data stream are set before any
        // script touches them.
        AppComponent.getInstance().inject(this)
    }

    /**
     * Stores the map and recomputes hasPendingCodes. The loop stops at the first non-final state
     * that has credentials. For example, {LOADED:[a], DELETING:[]} gives false and {LOADED:[a],
     * ENABLING:[b]} gives true. An empty map gives false.
     */
    private fun updateCodeState(credentialListMultimap: ListMultimap<EntryCodeState, Credential>) {
        currentCodes = credentialListMultimap
        hasPendingCodes = false
        if (!credentialListMultimap.isEmpty()) {
            for (entryCodeState in credentialListMultimap.keySet()) {
                if (entryCodeState != EntryCodeState.LOADED && entryCodeState != EntryCodeState.DISABLED) {
                    val entryCodes = credentialListMultimap[entryCodeState]
                    if (entryCodes.isNotEmpty()) {
                        hasPendingCodes = true
                        return
                    }
                }
            }
        }
    }

    /**
     * A null return tells coreSyncOperation to skip the lock push. drainLogsFromLock and
     * coreSyncOperation both call this, and each call chooses again from requestedTransportMode.
     * drainLogsFromLock may already have replaced that value with the resolved BLE mode.
     */
    private suspend fun chooseTransportModeForLock(requestTransport: TransportMode): TransportMode? {
        if (!lockSyncRequired) return null
        return ScheduleCredentialUploader.chooseTransportModeForLock(lock, bridgeRepository, requestTransport).also { resultMode ->
            chosenTransportMode = resultMode
            if (resultMode is TransportMode.Resolved.BleTransportMode) {
                isBleConnectionOpened = true
            }
        }
    }

    /**
     * An already authorized connection counts as confirmed without opening a new one. Otherwise
     * the result is true only when the mode's open returns Success.
     */
    private suspend fun confirmBleConnection(bleMode: TransportMode.Resolved.BleTransportMode): Boolean {
        return if (lock.hasAuthorizedConnection()) true
        else bleMode.mode.open(lock) is Success
    }

    /**
     * A null expected state means the PIN must be absent from every state list, which is the
     * delete case. A non-null expected state means the PIN must appear in that state's list. If
     * the check fails, the server state is reset and the check runs again on the returned map. The
     * recursion ends only when the check passes or a reset returns Failure.
     */
    private suspend fun confirmEntryCodeState(
        globalState: ListMultimap<EntryCodeState, Credential>,
        expected: EntryCodeState?
    ): Result<Boolean> {
        logger.debug("looking for PIN in state: {}", expected)
        var containsCode = false
        // Credentials are matched by PIN equality only. When the current credential or its PIN is
        // null, the search looks for credentials whose PIN is also null.
        val pinCode = currentCredential?.pin
        if (expected == null) {
            containsCode = true
            for ((key, value) in globalState) {
                try {
                    // first throws NoSuchElementException when no credential matches, so the catch
                    // below is the "not found in this state" path.
                    value.first { it.pin == pinCode }
                    logger.debug("response contains PIN in $expected; this is bad")
                    containsCode = false
                    break
                } catch (nsee: NoSuchElementException) {
                    logger.debug("continue looking for pin")
                }
            }
            if (containsCode) logger.debug("response not contains PIN in $expected; this is expected")
        } else {
            containsCode = false
            try {
                // Only the list for the expected state is searched. A PIN found in any other state
                // does not count.
                globalState[expected].first { it.pin == pinCode }
                logger.debug("response contains PIN in $expected; this is expected")
                containsCode = true
            } catch (nsee: NoSuchElementException) {
                logger.debug("response not contains PIN in $expected ")
            }
        }
        if (containsCode) return Success(true)
        // The map returned by the reset becomes the input for the next check, so each retry sees
        // the server's state after the replayed commands.
        return when (val reset = resetEntryCodeServerState(expected)) {
            is Success -> confirmEntryCodeState(reset.value, expected)
            is Failure -> reset
        }
    }

    /**
     * Order of steps: an optional server update with the first command, the lock push of that
     * command, a second server update or a repository read, then confirmation. Example with BLE
     * and two commands: the server gets the first command, the first command is popped and pushed,
     * then the second is popped and sent to the server. With BLE and one command, the first server
     * call is skipped and the same command goes to the server after the push. With the bridge, the
     * repository is read after the push instead of making a second server call.
     */
    private suspend fun coreSyncOperation(
        expectedResult: EntryCodeState?,
        isEntryCodeFromSetup: Boolean = false
    ): Result<Boolean> {
        logger.debug("beginning core operation; expecting result $expectedResult at the end")
        // Uses peek so that the same command is popped and pushed to the lock just below.
        val predictedOperation = commands.peekFirst()
        val mode = chooseTransportModeForLock(requestedTransportMode)
        if (commands.size == 1 && mode !is TransportMode.Resolved.BridgeTransportMode) {
            logger.debug("only command is $predictedOperation; skipping the first updateServer call")
        } else {
            val serverUpdate = if (predictedOperation != null) {
                updateEntryCodeServerState(predictedOperation, false, isEntryCodeFromSetup)
            } else {
                null
            }
            if (serverUpdate is Failure) {
                logger.error("coreSyncOperation -> updateEntryCodeServerState() with error ${serverUpdate.error.message}")
                return serverUpdate
            }
        }
        // Deque.pop throws NoSuchElementException on an empty deque, so every operation reaching
        // here needs at least one command.
        var nextCommand = commands.pop()
        logger.debug("continuing with command $nextCommand")
        logger.debug("transport mode is: $mode; pushing to lock")
        // A null mode only comes from lockSyncRequired being false, so the lock push is treated as
        // already done.
        val pushResult = if (mode == null) {
            logger.debug("No lock sync required")
            Success(Unit)
        } else {
            // Stores the resolved mode so the later schedule write and the next Builder step use
            // it instead of the requested one.
            requestedTransportMode = mode
            pushCodesForTransport(mode, nextCommand.command)
        }
        if (pushResult is Failure) {
            // On a timeout the repository is read again, so currentCodes reflects the state after
            // the partial push. The failure is still returned.
            if (pushResult.error is TimeoutException) {
                getCurrentEntryCodes(currentCredential?.type)
            }
            return pushResult
        }
        // In the BLE and fallback cases the server must be told the outcome itself. If a second
        // command is queued, it replaces the one just pushed.
        val serverState = if (mode !is TransportMode.Resolved.BridgeTransportMode) {
            if (commands.isNotEmpty()) {
                nextCommand = commands.pop()
            }
            val updateResult = updateEntryCodeServerState(nextCommand!!, false, isEntryCodeFromSetup)
            when (updateResult) {
                is Success -> updateCodeState(updateResult.value)
                is Failure -> getCurrentEntryCodes(currentCredential?.type)
            }
            updateResult
        } else {
            logger.debug("Transport mode is $mode: sending command ${nextCommand.command} to server")
            // In bridge mode the server ran the sync itself, so the code map is read from the
            // repository rather than sent with another command.
            getCurrentEntryCodes(currentCredential?.type)
        }
        return when (serverState) {
            is Success -> confirmEntryCodeState(serverState.value, expectedResult)
            is Failure -> serverState
        }
    }

    /**
     * Runs for a LOAD command. A PIN and slot are fetched from the server unless the credential is
     * unverified and already has a slot, in which case it is used as given. A user ID is then
     * ensured, and the sync runs expecting LOADED. Exceptions from the fetch or user creation
     * become a Failure before anything is sent.
     */
    private suspend fun create(requestedCode: Credential, isEntryCodeFromSetup: Boolean): Result<Unit> {
        logger.debug("starting CREATE code script")
        val codes = getCurrentEntryCodes(requestedCode.type)
        if (codes is Failure) {
            logger.error("create -> getCurrentEntryCodes() with error ${codes.error.message}")
            return codes
        }
        try {
            // Examples: unverified true with slot 5 is used as is. Unverified true with slot -1,
            // or unverified null or false, is provisioned.
            if (requestedCode.unverified != true || requestedCode.slot == -1) {
                provisionEntryCode(requestedCode)
            } else {
                currentCredential = requestedCode
            }
            createUserForPin()
        } catch (exception: Exception) {
            return Failure(exception)
        }
        // The schedule step runs even when the sync failed. A sync failure is reported ahead of a
        // schedule failure.
        val syncResult = coreSyncOperation(EntryCodeState.LOADED, isEntryCodeFromSetup)
        // set schedule
        val scheduleResult = schedulePerUser(currentCredential)
        if (syncResult is Success && scheduleResult is Success) {
            return Success(Unit)
        }
        if (syncResult is Failure) {
            return syncResult
        }
        if (scheduleResult is Failure) {
            return scheduleResult
        }
        return Failure(IllegalStateException("the create execute with wrong state"))
    }

    /**
     * The credential's user, when present, replaces the driver's user. Network errors from
     * creating the unverified user are thrown and turned into a Failure by create.
     */
    private suspend fun createUserForPin() {
        val credentialUser = currentCredential?.user

        credentialUser?.let {
            user = credentialUser
        }

        // If the userId doesn't exist for the selected user create an unverified one
        if (user.userId == null) {
            val rawUser = UnverifiedEntryCodeUser.from(user)
            val response = AugustAPIClient.createUnverifiedUsers(rawUser, lock).await()
            // The server's response supplies the names and new user ID. The fourth field is left
            // null.
            val unverifiedUser = EntryCodeUser(response.firstName, response.lastName, response.userId, null)

            // The new user is written to both the credential and the driver, so schedulePerUser
            // and the metrics use the new ID.
            currentCredential?.user = unverifiedUser
            user = unverifiedUser
        }
    }

    /**
     * Expects no state at all, so confirmation succeeds only once the PIN is gone from every state
     * list on the server.
     */
    private suspend fun delete(targetCode: Credential?): Result<Unit> {
        logger.debug("starting DELETE code script")
        val codes = getCurrentEntryCodes(targetCode?.type)
        if (codes is Failure) {
            logger.error("delete -> getCurrentEntryCodes() with error ${codes.error.message}")
            return codes
        }
        currentCredential = targetCode
        return when (val result = coreSyncOperation(null)) {
            is Success -> Success(Unit)
            is Failure -> result
        }
    }

    /**
     * Confirmation succeeds only when the server lists the PIN under DISABLED.
     */
    private suspend fun disable(targetCode: Credential?): Result<Unit> {
        logger.debug("starting DISABLE code script")
        val codes = getCurrentEntryCodes(targetCode?.type)
        if (codes is Failure) {
            logger.error("disable -> getCurrentEntryCodes() with error ${codes.error.message}")
            return codes
        }
        currentCredential = targetCode
        return when (val result = coreSyncOperation(EntryCodeState.DISABLED)) {
            is Success -> Success(Unit)
            is Failure -> result
        }
    }

    /**
     * Reads unread events from the lock and uploads each one before any code change. Standalone
     * locks and non-BLE transports skip this and succeed. A failed connection or a failed event
     * count is a Failure. A failed read or upload of a single event is only logged, and the loop
     * continues.
     */
    private suspend fun drainLogsFromLock(): Result<Unit> {
        if (lock.capabilities?.standalone == true) return Success(Unit)
        val drainLogsAvailableBleMode = chooseTransportModeForLock(requestedTransportMode)
        logger.debug("Should we drain logs? Mode is $drainLogsAvailableBleMode")
        if (drainLogsAvailableBleMode !is TransportMode.Resolved.BleTransportMode) {
            logger.debug("transport not BLE, no need draining logs")
            return Success(Unit)
        }
        val isConnected = confirmBleConnection(drainLogsAvailableBleMode)
        if (!isConnected) {
            val error = Error("Established new BLE connection failed")
            logger.debug(error.message)
            return Failure(error)
        }
        // Stores the resolved BLE mode so the next transport choice in coreSyncOperation starts
        // from it.
        requestedTransportMode = drainLogsAvailableBleMode

        logger.debug("beginning to drain logs from lock")
        val count = try {
            lock.sendGetNumUnreadLockEvents().await()
        } catch (e: java.util.concurrent.CancellationException) {
            throw e
        } catch (e: Exception) {
            return Failure(e)
        }
        // A negative count skips the loop entirely.
        if (count >= 0) {
            for (event in 0..count) {
                logger.debug("draining event $event")
                try {
                    val log = lock.sendGetLockLog().await()
                    // POST locks/log/{lockID}/lockdata with the log as read from the lock.
                    AugustAPIClient.getApiService().uploadLockData(lock.getID(), log).await()
                } catch (e: Exception) {
                    logger.error(e.message)
                }
            }
        }
        logger.debug("finished draining logs")
        return Success(Unit)
    }

    /**
     * Confirmation succeeds only when the server lists the PIN under LOADED.
     */
    private suspend fun enable(targetCode: Credential?): Result<Unit> {
        logger.debug("starting ENABLE code script")
        val codes = getCurrentEntryCodes(targetCode?.type)
        if (codes is Failure) {
            logger.error("enable -> getCurrentEntryCodes() with error ${codes.error.message}")
            return codes
        }
        currentCredential = targetCode
        return when (val result = coreSyncOperation(EntryCodeState.LOADED)) {
            is Success -> Success(Unit)
            is Failure -> result
        }
    }

    /**
     * Besides returning the map, this refreshes currentCodes and hasPendingCodes. Any exception
     * from the repository becomes a Failure. A null type is passed to the repository unchanged.
     */
    private suspend fun getCurrentEntryCodes(type: CredentialType?): Result<ListMultimap<EntryCodeState, Credential>> {
        return try {
            val credentialList = credentialRepository.getAllEntryCodesToSyncRx(lock, type).await()
            updateCodeState(credentialList)
            Success(credentialList)
        } catch (exception: Exception) {
            Failure(exception)
        }
    }

    /**
     * Pushes the credential straight to the lock with a LOAD command. It makes no server update
     * and does no confirmation, and the commands deque is left untouched.
     */
    private suspend fun loadExistingCode(mode: TransportMode, target: Credential): Result<Unit> {
        logger.debug("loading existing code: ${target.slot}")
        currentCredential = target
        return pushCodesForTransport(mode, ActionType.LOAD)
    }

    /**
     * The server returns a PIN and an optional slot. A PIN already on the credential is kept, and
     * the slot is overwritten only when the server returns one.
     */
    private suspend fun provisionEntryCode(requestedCode: Credential): Credential {
        val pair = AugustAPIClient.getPinForUser(lock, User(user), requestedCode.type).await()
        if (requestedCode.pin == null) requestedCode.pin = pair.first
        pair.second?.run { requestedCode.slot = this }
        currentCredential = requestedCode
        return requestedCode
    }

    /**
     * Bridge mode ignores the command and asks the server to sync. Fallback sends over the
     * existing BLE connection without checking it. A resolved BLE mode first confirms or opens a
     * connection. Any other mode fails with IllegalArgumentException.
     */
    private suspend fun pushCodesForTransport(mode: TransportMode, command: ActionType): Result<Unit> {
        logger.debug("pushing entry code |${currentCredential?.slot} to lock")
        return when (mode) {
            is TransportMode.Resolved.BridgeTransportMode -> {
                logger.debug("Conclusion: use bridge")
                sendEntryCodeOverBridge()
            }
            is TransportMode.Fallback -> {
                logger.debug("Conclusion: use previously-opened BLE connection")
                sendEntryCodeOverBLE(currentCredential, command)
            }
            is TransportMode.Resolved.BleTransportMode -> {
                logger.debug("Conclusion: use new BLE connection")
                val isConnected = confirmBleConnection(mode)
                if (!isConnected) {
                    val error = BluetoothException("Established new BLE connection failed")
                    logger.debug(error.message)
                    return Failure(error)
                }
                logger.debug("Established BLE connection!")
                sendEntryCodeOverBLE(currentCredential, command)
            }
            else -> {
                logger.debug("Conclusion: wrong TransportMode")
                val error = IllegalArgumentException("The TransportMode can not send command to lock")
                Failure(error)
            }
        }
    }

    // Replays the reset commands on the server and keeps the state returned by the last one
    private suspend fun resetEntryCodeServerState(target: EntryCodeState?): Result<ListMultimap<EntryCodeState, Credential>> {
        // The delete actions are always replayed. Load-type targets then replay the load actions.
        // DISABLING and DISABLED replay the load actions and then the pairs built for the target
        // state. Each failed step adds currentCodes instead, so the map kept is the last response
        // or that fallback.
        val pairList = ArrayList<ListMultimap<EntryCodeState, Credential>>(4)
        for (pair in CommandIntentPair.deleteActions) {
            when (val result = updateEntryCodeServerState(pair, true)) {
                is Success -> pairList.add(result.value)
                is Failure -> {
                    logger.error("got error while create pair for reset ${result.error.message}")
                    currentCodes?.also { pairList.add(it) }
                }
            }
        }
        when (target) {
            EntryCodeState.ENABLING,
            EntryCodeState.LOADED,
            EntryCodeState.UPDATING,
            EntryCodeState.NONE,
            EntryCodeState.CREATED -> {
                for (pair in CommandIntentPair.loadActions) {
                    when (val result = updateEntryCodeServerState(pair, true)) {
                        is Success -> pairList.add(result.value)
                        is Failure -> {
                            logger.error("got error while create pair for reset ${result.error.message}")
                            currentCodes?.also { pairList.add(it) }
                        }
                    }
                }
            }
            EntryCodeState.DISABLING,
            EntryCodeState.DISABLED -> {
                for (pair in CommandIntentPair.loadActions) {
                    when (val result = updateEntryCodeServerState(pair, true)) {
                        is Success -> pairList.add(result.value)
                        is Failure -> {
                            logger.error("got error while create pair for reset ${result.error.message}")
                            currentCodes?.also { pairList.add(it) }
                        }
                    }
                }
                try {
                    // createCommandPairs may throw IllegalArgumentException for this target. The
                    // catch below keeps the reset going with currentCodes as the fallback.
                    for (pair in EntryCodeOperation.createCommandPairs(null, target)) {
                        when (val result = updateEntryCodeServerState(pair, true)) {
                            is Success -> pairList.add(result.value)
                            is Failure -> {
                                logger.error("got error while create pair for reset ${result.error.message}")
                                currentCodes?.also { pairList.add(it) }
                            }
                        }
                    }
                } catch (exception: IllegalArgumentException) {
                    logger.error("got error while create pair for reset ${exception.message}")
                    currentCodes?.also { pairList.add(it) }
                }
            }
            // A null target, as used by delete, only replays the delete actions.
            null -> Unit
            else -> {
                logger.info("target state no need deal ")
            }
        }
        return try {
            // last() throws on an empty list, which happens only when every step failed and
            // currentCodes was null.
            val multiMap = pairList.last()
            Success(multiMap)
        } catch (exception: NoSuchElementException) {
            Failure(NoSuchElementException("can not find the element"))
        }
    }

    /**
     * Locks without per-user schedules succeed at once. Otherwise the credential must be present
     * and carry a schedule, and the write goes through the schedule executor.
     */
    private suspend fun schedulePerUser(entryCode: Credential?): Result<Boolean> {
        if (!lock.supportsSchedulePerUser()) {
            return Success(true)
        }
        if (entryCode == null) {
            return Failure(IllegalArgumentException("the entryCode is null"))
        }
        val userId = entryCode.user.userId
        val lockId = lock.getID()
        val slot = entryCode.slot
        // The schedule executor needs a schedule to write; an entry code without one fails here,
        // as a null entry code does above.
        val schedule = entryCode.schedule
            ?: return Failure(IllegalArgumentException("the entryCode has no schedule"))
        // The credential is built from the user ID, lock ID, slot and schedule, with the fourth
        // argument left null.
        val credential = ScheduleCredential(userId, lockId, slot, null, schedule)
        // The credential core's schedule load (as AccessSaveManager runs a per-user schedule); the
        // transport mode travels in the executor type.
        val executorType = ExecutorType.ExecutorLoadIntent.Scheduled(
            credential,
            lock,
            requestedTransportMode,
            userId,
            slot,
            schedule
        )
        return ScheduleCoreExecutor(executorType).execute()
    }

    /**
     * Removal of the credential's code is always queued first. LOAD, ENABLE and UPDATE then queue
     * setting the code. Every other command only removes it. Nothing runs until await, which runs
     * the steps in order and retries the whole chain once.
     */
    private suspend fun sendEntryCodeOverBLE(targetCode: Credential?, command: ActionType?): Result<Unit> {
        val resourceCollection = ArrayList<Completable>(2)
        lock.removeEntryCode(targetCode)
            .doOnComplete { logger.debug("removed ${targetCode?.slot} from lock") }
            .also { resourceCollection.add(it) }
        when (command) {
            ActionType.LOAD, ActionType.ENABLE, ActionType.UPDATE -> {
                // Only the set step has its own retry, per RetryConfig(2, 1 second).
                lock.sendSetNewEntryCode(targetCode)
                    .retryWhen(RetryConfig(2, 1L, TimeUnit.SECONDS))
                    .doOnComplete { logger.debug("added ${targetCode?.slot} from lock") }
                    .also { resourceCollection.add(it) }
            }
            else -> {
                logger.info("sendEntryCodeOverBLE ")
            }
        }
        return try {
            val completable = Completable.concat(resourceCollection).retry(1L)
            completable.await()
            Success(Unit)
        } catch (exception: Exception) {
            logger.error(exception.message)
            // Errors are mapped to sync exception codes. A message containing the existing-key
            // marker becomes "master key error" with code 3. Anything else, including a null
            // message, becomes code 2.
            val (commitError, errorCode) = when {
                exception.message?.contains("KEYCODE_EXISTING_KEY")?.takeIf { it } == true -> "master key error" to 3
                else -> "error committing code" to 2
            }
            Failure(EntryCodeSyncException(commitError, errorCode))
        }
    }

    /**
     * The sync request is retried per RetryConfig.WithDelay(3, 2 seconds). The data channel then
     * decides from the returned result whether the sync counts as Success.
     */
    private suspend fun sendEntryCodeOverBridge(): Result<Unit> {
        val syncResult = AugustAPIClient.requestCredentialSync(lock)
            .retryWhen(RetryConfig.WithDelay(3, 2L, TimeUnit.SECONDS))
            .await()
        return CredentialSyncDataChannel.checkSyncResult(dataStream, syncResult)
    }

    /**
     * Finishes codes still in a pending state on the server. Each one is copied with the completed
     * form of its state and applied through a nested Builder. The method returns Success once the
     * loop ends.
     */
    private suspend fun syncRemaining(): Result<Unit> {
        logger.info("syncRemaining")
        // With no code map loaded yet, there is nothing to sync.
        val codeState = currentCodes ?: return Success(Unit)
        val codes = ArrayList<Credential>()

        codes.addAll(codeState[EntryCodeState.DELETING])
        codes.addAll(codeState[EntryCodeState.DISABLING])
        codes.addAll(codeState[EntryCodeState.ENABLING])
        codes.addAll(codeState[EntryCodeState.UPDATING])
        codes.addAll(codeState[EntryCodeState.CREATED])
        logger.debug("we have ${codes.size} codes to sync")
        for (credential in codes) {
            // A pending state with no completed form returns null, and that credential is skipped.
            val completedState = EntryCodeState.asCompletedState(credential.state)
            if (completedState != null) {
                val operationCredential = Credential.copyCredential(credential, completedState)
                // The nested Builder takes its own device sync hold and drains logs again. It runs
                // with syncEntryCodes false, so it does not call back into syncRemaining.
                Builder().addUpdate(operationCredential, lock, credential.user, requestedTransportMode).execute()
            }
        }
        return Success(Unit)
    }

    /**
     * Same flow as enable, but driven by an UPDATE command. Confirmation succeeds only when the
     * server lists the PIN under LOADED.
     */
    private suspend fun update(targetCode: Credential?): Result<Unit> {
        logger.debug("starting UPDATE code script")
        val codes = getCurrentEntryCodes(targetCode?.type)
        if (codes is Failure) {
            logger.error("update -> getCurrentEntryCodes() with error ${codes.error.message}")
            return codes
        }
        currentCredential = targetCode
        return when (val result = coreSyncOperation(EntryCodeState.LOADED)) {
            is Success -> Success(Unit)
            is Failure -> result
        }
    }

    /**
     * Sends one command and intention for the current credential to the server and stores the
     * returned map as currentCodes. When manageState is true, as in the reset replays, the call is
     * skipped if the credential already sits in the state that pair leads to. In that case the
     * known map is returned.
     */
    private suspend fun updateEntryCodeServerState(
        commandIntentPair: CommandIntentPair,
        manageState: Boolean,
        isEntryCodeFromSetup: Boolean = false
    ): Result<ListMultimap<EntryCodeState, Credential>> {
        logger.debug("updating ${currentCredential?.slot} to $commandIntentPair")
        // Check to see if we're already in updated state. If we are return from here
        if (manageState) {
            // The target state is derived from the command and intention, and only map entries
            // with that state are kept.
            val matching = currentCodes?.filter {
                EntryCodeState.fromStateCommand(commandIntentPair.command, commandIntentPair.intention) == it.key
            }
            // The credential counts as already there when it appears by equality in a matching
            // entry's list.
            if (matching != null && matching.isNotEmpty() &&
                matching.firstOrNull { entry -> entry.value.any { it == currentCredential } } != null
            ) {
                return Success(currentCodes ?: ListMultimap())
            }
        }

        val serverMapping = try {
            AugustAPIClient.syncEntryCodes(
                lock, currentCredential, commandIntentPair.command, commandIntentPair.intention, isEntryCodeFromSetup
            ).await()
        } catch (exception: Exception) {
            // A 409 conflict becomes a sync exception. The code is 4 when the error body says the
            // slot has not been reserved, compared in lower case, and 0 otherwise. All other
            // errors pass through unchanged.
            if (exception is HttpException && exception.code() == 409) {
                // The response body can be read only once, so it is read into a string a single
                // time here.
                val errorBody = exception.response()?.errorBody()?.string()
                return if (errorBody != null &&
                    errorBody.lowercase(Locale.ROOT).contains("slot has not been reserved")
                ) {
                    Failure(EntryCodeSyncException(exception.message, 4))
                } else {
                    Failure(EntryCodeSyncException(exception.message, 0))
                }
            }
            return Failure(exception)
        }

        // Only direct updates change the credential's own state. Reset replays leave it as it was.
        if (!manageState) currentCredential?.updateState(EntryCodeState.fromStateCommand(commandIntentPair.command, commandIntentPair.intention))

        currentCodes = serverMapping

        return Success(currentCodes ?: ListMultimap())
    }

    /**
     * Collects entry-code operations and runs them in sequence with one driver each. addUpdate
     * appends to the list. The two sync-and-execute methods replace the list before running.
     */
    class Builder {

        /**
         * Provides the sync holds taken around each run. Injected in init.
         */
        lateinit var deviceSyncService: DeviceSyncService

        private var operations: MutableList<EntryCodeOperation> = ArrayList()

        init {
            AppComponent.getInstance().inject(this)
        }

        /**
         * An empty list succeeds without taking any holds. Otherwise one sync hold is taken per
         * distinct device and released in the finally block, even when a run fails or is
         * cancelled.
         */
        suspend fun execute(
            syncEntryCodes: Boolean = false,
            logBridgeOperationEvent: Boolean = false,
            isEntryCodeFromSetup: Boolean = false
        ): Result<Unit> {
            if (operations.isEmpty()) return Success(Unit)

            // Collected into a HashSet, so three operations on two locks take two holds.
            val deviceIds = operations.mapTo(HashSet()) { it.lock.deviceId }
            val syncHolds = deviceIds.map {
                deviceSyncService.sendSyncRequestArray(it, arrayOf<SyncSubject>(SyncScope.Credentials), "EntryCodeSequenceDriverV2")
            }

            try {
                return executeInternal(syncEntryCodes, logBridgeOperationEvent, isEntryCodeFromSetup)
            } finally {
                syncHolds.forEach { it.release() }
            }
        }

        /**
         * Runs the operations in order and stops at the first Failure. That failure is recorded in
         * the metrics events for the failing operation and then returned. After a full run, BLE is
         * disconnected and the metrics are posted for the last driver only.
         */
        private suspend fun executeInternal(
            syncEntryCodes: Boolean,
            logBridgeOperationEvent: Boolean,
            isEntryCodeFromSetup: Boolean
        ): Result<Unit> {
            var sequence: EntryCodeSequenceDriverV2? = null
            var result: Result<Unit>? = null
            // Logs are drained only once, before the first operation
            var drainLogs = true
            for (operation in operations) {
                val previous = sequence
                if (previous != null) {
                    // The previous connection is kept open when the next operation is on the same
                    // lock. For a different lock it is disconnected, with a 1-second pause if the
                    // previous driver had resolved BLE.
                    val previousMode = previous.requestedTransportMode
                    if (previousMode is TransportMode.Resolved.BleTransportMode) {
                        if (previous.lock == operation.lock) {
                            logger.debug("same lock, use before connection")
                        } else {
                            previousMode.mode.disconnect()
                            if (previous.isBleConnectionOpened) {
                                delay(1000L)
                            }
                        }
                    }
                }
                val driver = EntryCodeSequenceDriverV2(
                    operation.lock,
                    operation.credential.user,
                    operation.commands,
                    operation.lockSyncRequired,
                    operation.transportMode
                )
                sequence = driver
                if (drainLogs) {
                    // Logs are drained through the first driver only. Its result is not checked
                    // before the operation runs.
                    driver.drainLogsFromLock()
                    drainLogs = false
                }
                // peek leaves the command in the deque, because coreSyncOperation consumes it.
                val command = operation.commands.peek()
                if (command != null) {
                    when (command.command) {
                        ActionType.NO_OP -> logger.debug("no need do job for NO_OP")
                        // LOAD is the only command that runs create, which provisions a PIN and
                        // writes a schedule.
                        ActionType.LOAD -> result = driver.create(operation.credential, isEntryCodeFromSetup)
                        ActionType.ENABLE -> result = driver.enable(operation.credential)
                        ActionType.DISABLE -> result = driver.disable(operation.credential)
                        ActionType.UPDATE -> result = driver.update(operation.credential)
                        ActionType.DELETE -> result = driver.delete(operation.credential)
                        ActionType.LOAD_EXISTING -> result = driver.loadExistingCode(operation.transportMode, operation.credential)
                    }
                } else {
                    logger.debug("command is null")
                }
                // The result is kept across iterations, so a NO_OP operation, or one with no
                // commands, leaves the previous operation's result in place.
                val current = result
                if (current != null && current is Failure) {
                    if (logBridgeOperationEvent) {
                        logBridgeEventForOperation(operation, driver, current)
                    }
                    logCredentialEventForOperation(operation, driver, current)
                    logger.error("execute got error ${current.error.message}")
                    return current
                }
            }
            if (syncEntryCodes) {
                logger.info("syncRemaining")
                // Pending codes are synced from the last driver's code map only.
                sequence?.syncRemaining()
            }
            // Returns Success when no driver was created.
            val last = sequence ?: return Success(Unit)
            val lastMode = last.requestedTransportMode
            if (lastMode is TransportMode.Resolved.BleTransportMode) {
                lastMode.mode.disconnect()
                if (last.isBleConnectionOpened) {
                    delay(1000L)
                }
            }
            // Final metrics are skipped when the last driver never set a credential, for example
            // after a NO_OP.
            val credential = last.currentCredential
            if (credential != null) {
                if (logBridgeOperationEvent) {
                    logBridgeEvent(credential, last.lock, last.user, last, result)
                }
                logCredentialEvent(credential, last.lock, last.user, last, result)
            }
            // By this point the stored result is either null or Success, because any Failure has
            // already returned.
            return Success(Unit)
        }

        @RxCompat
        fun executeRx(logBridgeOperationEvent: Boolean) = rxSingle {
            when (val result = execute(logBridgeOperationEvent = logBridgeOperationEvent)) {
                is Success -> Success(true)
                is Failure -> {
                    logger.error("executeRx got error ${result.error.message}")
                    result
                }
            }
        }

        fun hasOperations(): Boolean = operations.isNotEmpty()

        /**
         * Builds load-existing operations for every LOADED code over the given managed BLE
         * connection. Operations that cannot be built are logged and skipped. The operation list
         * is replaced, and the run goes without syncing pending codes.
         */
        suspend fun loadUnityCodesAndExecute(
            codes: ListMultimap<EntryCodeState, Credential>,
            lock: Lock,
            managedLockConnection: ManagedLockConnection
        ): Result<Unit> {
            logger.debug("Syncing ${codes[EntryCodeState.LOADED].size} codes from server->Unity")
            val loadedCodes = codes[EntryCodeState.LOADED]
            val loadedOperations = ArrayList<EntryCodeOperation>(loadedCodes.size)
            for (credential in loadedCodes) {
                when (val created = EntryCodeOperation.createLoadExistingOperation(
                    credential, lock, TransportMode.Resolved.BleTransportMode(managedLockConnection)
                )) {
                    is Success -> loadedOperations.addAll(created.value)
                    is Failure -> logger.warn(created.error.message)
                }
            }
            operations = loadedOperations
            return execute(false)
        }

        @RxCompat
        fun loadUnityCodesAndExecuteRx(
            codes: ListMultimap<EntryCodeState, Credential>,
            lock: Lock,
            managedLockConnection: ManagedLockConnection
        ) = rxSingle {
            when (val result = loadUnityCodesAndExecute(codes, lock, managedLockConnection)) {
                is Success -> Success(true)
                is Failure -> {
                    logger.error("loadUnityCodesAndExecuteRx got error ${result.error.message}")
                    result
                }
            }
        }

        /**
         * The old state is read from the lock's current entry code for the user, and the new state
         * from the target credential. A missing value becomes "NONE", while the role may be null.
         */
        private fun logBridgeEvent(
            target: Credential,
            lock: Lock,
            user: EntryCodeUser,
            sequence: EntryCodeSequenceDriverV2,
            result: Result<Unit>?
        ) {
            val lockModel = lock.getDeviceType().toString()
            val serial = lock.getSerial()
            val credentialOperation = target.type?.name ?: "NONE"
            val oldCredentialState = lock.getEntryCode(User(user))?.state?.name ?: "NONE"
            val newCredentialState = target.state?.name ?: "NONE"
            val role = User(user).userRoleForLock(lock)?.toString()
            val successful = result is Success
            val checkBridgeIsOnline = AppFeaturesModel.enableCheckForBridgeIsOnline()
            val hyperbridge = lock.getBridge()?.isHyperbridgeEnabled == true
            val newConnection = !sequence.isBleConnectionOpened
            // The bridge-operation metrics (fields in BridgeOperationMetricsProvider's order; the
            // last one, no new BLE connection opened, is its isBridgeMode).
            EventBus.post(
                BridgeOperationMetricsProvider(
                    BridgeOperationMetricsModel(
                        lockModel,
                        serial,
                        credentialOperation,
                        oldCredentialState,
                        newCredentialState,
                        role,
                        successful,
                        checkBridgeIsOnline,
                        hyperbridge,
                        newConnection
                    )
                ).build()
            )
        }

        /**
         * Same metrics, built from an operation that failed. A missing operation user gives old
         * state "NONE" and role "UNKNOWN". The new state uses toString rather than name.
         */
        private fun logBridgeEventForOperation(
            operation: EntryCodeOperation,
            sequence: EntryCodeSequenceDriverV2,
            result: Result<Unit>
        ) {
            val operationUser = operation.user
            val user = if (operationUser != null) User(operationUser) else null
            val entryCode = if (user != null) operation.lock.getEntryCode(user) else null
            val lockModel = operation.lock.getDeviceType().toString()
            val serial = operation.lock.getSerial()
            val credentialOperation = operation.credential.type?.name ?: "NONE"
            val oldCredentialState = entryCode?.state?.name ?: "NONE"
            val newCredentialState = operation.credential.state?.toString() ?: "NONE"
            val role = user?.userRoleForLock(operation.lock)?.name ?: "UNKNOWN"
            val successful = result is Success
            val checkBridgeIsOnline = AppFeaturesModel.enableCheckForBridgeIsOnline()
            val hyperbridge = operation.lock.getBridge()?.isHyperbridgeEnabled == true
            val newConnection = !sequence.isBleConnectionOpened
            // The bridge-operation metrics (fields in BridgeOperationMetricsProvider's order; the
            // last one, no new BLE connection opened, is its isBridgeMode).
            EventBus.post(
                BridgeOperationMetricsProvider(
                    BridgeOperationMetricsModel(
                        lockModel,
                        serial,
                        credentialOperation,
                        oldCredentialState,
                        newCredentialState,
                        role,
                        successful,
                        checkBridgeIsOnline,
                        hyperbridge,
                        newConnection
                    )
                ).build()
            )
        }

        /**
         * usedBle and usedBridge are null when the driver never chose a mode. Schedules are sent
         * as toString, so a missing one appears as the text "null".
         */
        private fun logCredentialEvent(
            credential: Credential,
            lock: Lock,
            entryCodeUser: EntryCodeUser,
            sequence: EntryCodeSequenceDriverV2,
            transportResult: Result<Unit>?
        ) {
            val credentialOperation = credential.type?.name ?: "NONE"
            val oldCredentialState = lock.getEntryCode(User(entryCodeUser))?.state?.name ?: "NONE"
            val newCredentialState = credential.state?.name ?: "NONE"
            val lockModel = lock.getDeviceType().toString()
            val serial = lock.getSerial()
            val usedBle = sequence.chosenTransportMode?.run { this is TransportMode.Resolved.BleTransportMode }
            val usedBridge = sequence.chosenTransportMode?.run { this is TransportMode.Resolved.BridgeTransportMode }
            val successful = transportResult is Success
            val role = User(entryCodeUser).userRoleForLock(lock)?.toString()
            val currentSchedule = lock.getEntryCode(User(entryCodeUser))?.schedule.toString()
            val newSchedule = credential.schedule.toString()
            val allowsSchedulePerUser = lock.supportsSchedulePerUser()
            // The credential metrics event, as the credential core's executors post it.
            EventBus.post(
                CredentialMetricsEvent(
                    CredentialMetricsModel(
                        credentialOperation,
                        oldCredentialState,
                        newCredentialState,
                        lockModel,
                        serial,
                        usedBle,
                        usedBridge,
                        successful,
                        role,
                        currentSchedule,
                        newSchedule,
                        allowsSchedulePerUser
                    )
                ).build()
            )
        }

        /**
         * Operation-based form used on failure. A missing user gives old state "NONE", role
         * "UNKNOWN" and a current schedule of "null".
         */
        private fun logCredentialEventForOperation(
            operation: EntryCodeOperation,
            sequence: EntryCodeSequenceDriverV2,
            result: Result<Unit>
        ) {
            val operationUser = operation.user
            val user = if (operationUser != null) User(operationUser) else null
            val entryCode = if (user != null) operation.lock.getEntryCode(user) else null
            val credentialOperation = operation.credential.type?.name ?: "NONE"
            val oldCredentialState = entryCode?.state?.name ?: "NONE"
            val newCredentialState = operation.credential.state?.toString() ?: "NONE"
            val lockModel = operation.lock.getDeviceType().toString()
            val serial = operation.lock.getSerial()
            val usedBle = sequence.chosenTransportMode?.run { this is TransportMode.Resolved.BleTransportMode }
            val usedBridge = sequence.chosenTransportMode?.run { this is TransportMode.Resolved.BridgeTransportMode }
            val successful = result is Success
            val role = user?.userRoleForLock(operation.lock)?.name ?: "UNKNOWN"
            val currentSchedule = entryCode?.schedule.toString()
            val newSchedule = operation.credential.schedule.toString()
            val allowsSchedulePerUser = operation.lock.supportsSchedulePerUser()
            // The credential metrics event, as the credential core's executors post it.
            EventBus.post(
                CredentialMetricsEvent(
                    CredentialMetricsModel(
                        credentialOperation,
                        oldCredentialState,
                        newCredentialState,
                        lockModel,
                        serial,
                        usedBle,
                        usedBridge,
                        successful,
                        role,
                        currentSchedule,
                        newSchedule,
                        allowsSchedulePerUser
                    )
                ).build()
            )
        }

        /**
         * The code currently on the lock is looked up by credential type: PIN and ASSOCIATED_PIN
         * use their own lookups, and any other type uses null. A failure to build operations is
         * only logged. The builder is returned either way so calls can be chained.
         */
        fun addUpdate(update: Credential, lock: Lock, user: EntryCodeUser, transportMode: TransportMode): Builder {
            val currentEntryCode = when (update.type) {
                CredentialType.PIN -> lock.getEntryCode(
                    User(
                        user
                    )
                )
                CredentialType.ASSOCIATED_PIN -> lock.getAssociatedEntryCode(
                    User(
                        user
                    )
                )
                else -> {
                    logger.debug("update credential type is ${update.type}")
                    null
                }
            }
            when (val created = EntryCodeOperation.createOperations(currentEntryCode, update, lock, user, transportMode)) {
                is Success -> operations.addAll(created.value)
                is Failure -> logger.error("fail to add new value to this builder, got error ${created.error.message}")
            }
            return this
        }

        /**
         * Turns server codes in pending states into completed-state operations. Codes in any other
         * state, and codes whose operation cannot be built, are skipped. The list replaces any
         * operations added earlier, and the run goes without syncing pending codes.
         */
        suspend fun syncPreExistingCodesAndExecute(
            preExistingCodes: List<Credential>,
            lock: Lock,
            user: EntryCodeUser?,
            mode: TransportMode
        ): Result<Unit> {
            logger.debug("Syncing ${operations.size} entry codes from server->lock")
            val syncOperations = ArrayList<EntryCodeOperation>()
            for (serverCredential in preExistingCodes) {
                when (serverCredential.state) {
                    EntryCodeState.DELETING,
                    EntryCodeState.DISABLING,
                    EntryCodeState.ENABLING,
                    EntryCodeState.UPDATING,
                    EntryCodeState.CREATED -> {
                        val created = EntryCodeOperation.createCompletedOperation(serverCredential, lock, user, mode)
                        if (created is Success) {
                            syncOperations.add(created.value)
                        } else {
                            logger.warn("can not create a operation for this entry code")
                        }
                    }
                    else -> {
                        logger.debug("the credential state no need sync")
                    }
                }
            }
            operations = syncOperations
            return execute(false)
        }
    }

    companion object {

        /**
         * The logger is named after the class's simple name and shared by the driver and the
         * Builder.
         */
        private val logger = LoggerFactory.getLogger(EntryCodeSequenceDriverV2::class.java.simpleName)
    }
}
