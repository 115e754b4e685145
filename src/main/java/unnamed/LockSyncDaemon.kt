/*
 * Runs synchronization for one lock: user requests and connection-state changes both end in
 * performSync, which waits for the device, takes a connection lock and passes each requested
 * subject to handleSync, using a registered handler or else a default action. handleSync runs one
 * subject at a time under a keyed mutex, publishes Running and Idle into syncState (debounced into
 * state), and clears the subject's pending-request entry when done. lastRequestTimes and
 * suppressedSubjects are each locked on themselves; lastKnownVersions is written by the
 * firmware-version sync and read by the firmware-update sync. start must run before requests can
 * proceed, because it assigns deviceConnection and sets runningState, and stop cancels every child
 * of syncJob.
 */
package unnamed

import androidx.annotation.GuardedBy
import androidx.collection.ArrayMap
import androidx.collection.ArraySet

import com.tallevo.device.communication.command.ClearKeycodeCommand
import com.tallevo.device.communication.command.CommitKeycodeCommand
import com.tallevo.device.communication.command.DeleteLockHandshakeKeyCommand
import com.tallevo.device.communication.command.GetArmVersionCommand
import com.tallevo.device.communication.command.GetDateTimeCommand
import com.tallevo.device.communication.command.GetFirmwareVersionCommand
import com.tallevo.device.communication.command.GetLockEventCommand
import com.tallevo.device.communication.command.GetLockEventCountCommand
import com.tallevo.device.communication.command.GetLockParameterCommand
import com.tallevo.device.communication.command.GetSerialNumberCommand
import com.tallevo.device.communication.command.GetUnityHostLockInfoCommand
import com.tallevo.device.communication.command.GetUnityHostLockVersionsCommand
import com.tallevo.device.communication.command.GetZWaveVersionCommand
import com.tallevo.device.communication.command.LegacySetKeycodeScheduleCommand
import com.tallevo.device.communication.command.SetDateTimeCommand
import com.tallevo.device.communication.command.SetKeycodeCommand
import com.tallevo.device.communication.command.SetRawLockParameterCommand
import com.tallevo.device.communication.command.SetTimeZoneOffsetCommand
import com.tallevo.device.communication.command.SetupLockHandshakeKeyCommand
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.BleDeviceOperationException
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.exception.DeviceSyncException
import com.tallevo.device.communication.model.LockParameter
import com.tallevo.device.communication.notification.LockEventNotification
import com.tallevo.device.communication.notification.UnityHostLockVersionsNotification
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.ChipsetFirmwareVersion
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.core.model.HostLockProtocol
import com.tallevo.device.core.model.chipsetFor
import com.tallevo.device.core.model.property.FirmwareVersions
import com.tallevo.device.core.model.toFirmwareVersion
import com.tallevo.error.AugustError
import com.tallevo.error.AugustInternalOperationException

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.time.Duration.Companion.seconds

/**
 * Device synchronization daemon that runs the registered [DeviceSyncHandler]s and the default
 * lock sync actions over the lock connection
 */
internal class LockSyncDaemon constructor(
    deviceId: DeviceId,
    private val deviceService: DeviceConnectionService,
    private val deviceDataProvider: DeviceDataProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val syncEventFlow: MutableSharedFlow<DeviceEvent>,
    private val syncHandlers: Map<SyncSubject, DeviceSyncHandler>
) : AbstractSyncDaemon(deviceId) {

    /**
     * LOGGER backs the logger override; SYNC_TIMEOUT bounds each emitEvent call.
     */
    companion object {
        private val LOGGER = LoggerRegistry.getLogger("LockSyncDaemon")

        // Async logger with data published on separate dispatcher
        private val ASYNC_LOGGER = asyncLogger(LOGGER, DispatcherProvider.get())

        // Maximum time the sync event handlers may block the event flow
        private val SYNC_TIMEOUT = 10.seconds
    }

    // Shared daemon coroutine scope
    override val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    // Parent job of the sync work
    private val syncJob = Job()

    // Scope dedicated for synchronization listeners
    val syncCoroutineScope = CoroutineScope(syncJob)

    // Controls current state of sync job
    private val runningState = MutableStateFlow(false)

    // Mutex which synchronizes control methods of daemon
    private val lifecycleMutex = Mutex()

    // Current sync state of the daemon
    private val syncState = MutableStateFlow<RunState>(RunState.Idle)

    /**
     * Built during construction from syncState and scope, so both must be declared above this
     * line; property initializers run top to bottom.
     */
    override val state: StateFlow<RunState> = createDebouncedSyncStateFlow()

    /**
     * Used here only by onSuppressionReleased, so two releases replay their suppressed batches one
     * after another rather than overlapping.
     */
    private val syncMutex = Mutex()

    // Mutex which controls execution of particular sync operations
    private val syncActions = KeyedMutex<SyncSubject>()

    // Holds last request time for particular subject
    @GuardedBy("itself")
    private val lastRequestTimes = LinkedHashMap<SyncSubject, Long>()

    // Holds subjects which were suppressed
    @GuardedBy("itself")
    private val suppressedSubjects = LinkedHashSet<SyncSubject>()

    /**
     * Assigned only in start; performSync, executeCommand, DeviceSession and
     * subjectResolver.connection all read it, so calling any of them before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deviceConnection: DeviceConnection2

    // Time of the last user termination of the connection
    private var lastTerminateTime: Long = 0

    /**
     * Replaced on every syncFirmwareVersions run; syncFirmwareUpdates throws while it is null.
     * Because defaultActions lists FirmwareVersions before FirmwareUpdates, a single performSync
     * that requests both fills it first.
     */
    @GuardedBy("syncMutex")
    private var lastKnownVersions: Map<Int, ChipsetFirmwareVersion>? = null

    // Map of generic device sync actions
    private val defaultActions = mapOf(
            SyncScope.Keys to this::syncOfflineKeys,
            SyncScope.EventLog to this::syncEventLog,
            SyncScope.Parameters to this::syncParameters,
            SyncScope.Credentials to this::syncCredentialsAndSchedules,
            SyncScope.UnityHostLockInfo to this::syncUnityHostLockInfo,
            SyncScope.FirmwareVersions to this::syncFirmwareVersions,
            SyncScope.FirmwareUpdates to this::syncFirmwareUpdates,
            SyncScope.DateTime to this::syncDateTime
    )

    init {
        initialize()
    }

    // Gives the sync handlers access to the daemon
    private val subjectResolver = object : SyncActionResolver {
        // Returns null when nothing is pending, 0L for subjects marked by a connection-driven
        // auto-sync, and wall-clock millis for user requests.
        override fun getLastRequestTime(subject: SyncSubject): Long? = lastRequestTimeOf(subject)

        // Runs the default action with inner = true, so the handleSync that is already running for
        // the same subject keeps control of syncState and of the pending-request entry;
        // lockReentrant is entered again for that same subject.
        override suspend fun performDefaultSync(subject: SyncSubject, context: SyncContext, forceDefault: Boolean) {
            require(forceDefault) { "forceDefault=false is not supported yet" }
            val action = defaultActions[subject] ?: error("There is no default sync action for $subject")
            context.handleSync(subject, inner = true, action = action)
        }

        // Reads the lateinit connection on each access, so it follows the connection assigned by
        // the latest start.
        override val connection: DeviceConnection2
            get() = deviceConnection
    }

    override val logger: Logger
        get() = LOGGER

    /**
     * Requests synchronization of [subjects]
     *
     * @param subjects requested subjects to be synced
     * @param autoConnect false to skip the sync when the device is not connected
     */
    override fun requestSync(subjects: Set<SyncSubject>, autoConnect: Boolean): SyncCall<Result<Boolean, DeviceSyncException>> {
        // Every requested subject gets the same request moment; handleSync removes the entry once
        // the subject's action finishes, successfully or not.
        synchronized(lastRequestTimes) {
            subjects.forEach { lastRequestTimes[it] = System.currentTimeMillis() }
        }

        // Launched in syncCoroutineScope, a child of syncJob, so stop cancels requests still in
        // flight. If the daemon is not running within 3 000 ms, the call completes with a failure
        // and performs no sync.
        val deferred = syncCoroutineScope.async<Result<Boolean, DeviceSyncException>> {
            // Wait for the daemon to be running
            runningState.awaitFirstOrNull(3_000L) { it }
                ?: return@async Failure(DeviceSyncException("Sync daemon is stopped"))

            // Any error that is not already a DeviceSyncException is wrapped in one, so callers
            // see a single error type.
            runSuspendCatching {
                performSync(subjects, isAutoSync = false, throwExceptions = true, autoConnect = autoConnect)
            }.mapError {
                if (it is DeviceSyncException) it else DeviceSyncException("Device sync failure", it)
            }.onFailure {
                logger.errorWithThrowable(it, "Lock $deviceId sync request failed: $subjects")
            }
        }

        // The caller receives the deferred wrapped; the sync has already been started and does not
        // wait for the caller to collect the result.
        return ResultFlowWrapper<Boolean>(deferred)
    }

    /**
     * Returns false without side effects when already running; lifecycleMutex keeps start and stop
     * from interleaving.
     */
    override suspend fun start(): Boolean = lifecycleMutex.withLock {
        if (isRunning()) return false

        if (ASYNC_LOGGER.isLoggable(2)) {
            ASYNC_LOGGER.verbose("Starting lock sync daemon @ $deviceId...")
        }
        // Auto-syncs are launched under this job, so losing the access level cancels them; as a
        // child of syncJob it is also cancelled by stop.
        val connectionJob = Job(syncJob)
        deviceConnection = deviceService.getConnectionManager(deviceId)
            .getConnection(connectionType(DeviceConnection2::class))

        // Observe for the connection changes
        deviceConnection.connectionStates.onEach { state ->
            if (state is ConnectionState.Disconnecting && state.reason == DisconnectionReason.TERMINATE_PEER_USER) {
                // syncOfflineKeys skips its work for 10 s after this timestamp.
                lastTerminateTime = System.currentTimeMillis()
            }

            // States that carry an access level trigger an auto-sync of every auto-sync subject
            // (lock defaults plus handler keys) for which accessLevel.isBelow(requiredAccessLevel)
            // holds, except the subject currently running.
            val accessLevel = state.accessLevel
            if (accessLevel != null) {
                val currentSubject = (syncState.value as? RunState.Running)?.subject
                val affectedSubjects = SyncSubject.forDeviceType(DeviceType.LOCK).plus(syncHandlers.keys)
                    .filterTo(ArraySet()) {
                        it.autoSync == true && it != currentSubject && accessLevel.isBelow(it.requiredAccessLevel)
                    }

                // Any state that carries an access level resets the postponed list, so earlier
                // suppressions are dropped rather than replayed.
                synchronized(suppressedSubjects) { suppressedSubjects.clear() }

                if (affectedSubjects.isNotEmpty()) {
                    synchronized(lastRequestTimes) {
                        // 0L marks these entries as auto-sync requests, which getLastRequestTime
                        // can tell apart from the millis timestamps of user requests.
                        affectedSubjects.forEach { subject -> lastRequestTimes[subject] = 0L }
                    }

                    // Parented to connectionJob, not syncCoroutineScope, so the cancelChildren
                    // call below can stop it.
                    scope.launch(connectionJob) {
                        performSync(affectedSubjects, isAutoSync = true, throwExceptions = false, autoConnect = true)
                    }
                }
            } else {
                // A state without an access level cancels running auto-syncs but keeps
                // connectionJob alive for the next ones.
                connectionJob.cancelChildren()
            }
        }.launchIn(syncCoroutineScope)

        // Set only after the connection and its observer exist, so a requestSync waiting on
        // runningState never sees an unassigned deviceConnection.
        setRunning(true)
        true
    }

    /**
     * Clearing the running flag first makes new requests wait and then fail. The children are
     * copied before cancelling; they cover the state observer, connectionJob with its auto-syncs,
     * and pending requestSync calls. syncJob itself stays active so start can launch again.
     * NonCancellable lets the join and cleanup finish even if the caller is cancelled.
     */
    override suspend fun stop(): Boolean = lifecycleMutex.withLock {
        if (isRunning()) {
            setRunning(false)
            val jobs = syncJob.children.toList()
            withContext(NonCancellable) {
                jobs.forEach { it.cancelAndJoin() }
                clearSuppressionState()
            }
            true
        } else false
    }

    /**
     * withTimeoutOrNull yields null only on timeout, since emit returns Unit; the thrown exception
     * propagates out of the running sync action and ends that subject's work.
     */
    private suspend fun emitEvent(event: DeviceEvent) {
        withTimeoutOrNull(SYNC_TIMEOUT) {
            syncEventFlow.emit(event)
        } ?: throw Exception("Sync event handlers block the event flow for more than $SYNC_TIMEOUT. Event: $event")
    }

    /**
     * Creates current sync state flow of the daemon. Idle states are published with a 500 ms delay
     */
    private fun createDebouncedSyncStateFlow(): StateFlow<RunState> =
        syncState
            .dropWhile { it == RunState.Idle }
            .debounce { if (it == RunState.Idle) 500L else 0L }
            .onEach {
                // Only Idle is logged; because of the debounce above, Running, then Idle, then
                // Running within 500 ms publishes and logs no Idle at all.
                if (it == RunState.Idle) {
                    logger.debug("Device sync state: $it @ $deviceId")
                }
            }
            .stateIn(scope, SharingStarted.Eagerly, RunState.Idle)

    /**
     * Called by stop so a later start begins with no pending or postponed subjects.
     */
    private fun clearSuppressionState() {
        synchronized(suppressedSubjects) { suppressedSubjects.clear() }
        synchronized(lastRequestTimes) { lastRequestTimes.clear() }
    }

    /**
     * @return true if there was a pending request for [subject]
     */
    private fun clearSubjectState(subject: SyncSubject): Boolean {
        // Also drops the subject from the postponed list; the return value is true for both 0L and
        // millis entries.
        synchronized(suppressedSubjects) { suppressedSubjects.remove(subject) }
        return synchronized(lastRequestTimes) { lastRequestTimes.remove(subject) != null }
    }

    private fun isRunning(): Boolean = runningState.value

    // Gets last request time for particular subject
    private fun lastRequestTimeOf(subject: SyncSubject): Long? =
        synchronized(lastRequestTimes) { lastRequestTimes[subject] }

    /**
     * Any stored value counts, including the 0L auto-sync marker.
     */
    private fun hasPendingRequest(subject: SyncSubject): Boolean = lastRequestTimeOf(subject) != null

    /**
     * Any failure to reach the manager is logged and turned into null, so callers use it with ?.
     * and skip the write.
     */
    private val offlineKeyDao: HouseLockRepo?
        get() = runCatching {
            PelneTroAccessConfig.manager
        }.onFailure {
            LOGGER.debugWithThrowable(it, "Can't get august remote repo")
        }.getOrNull()

    /**
     * Sync context of a single [performSync] call
     */
    private inner class DaemonSyncContext(
            override val autoSync: Boolean,
            override val throwExceptions: Boolean,
            override val autoConnect: Boolean
    ) : SyncContext {
        // Each performSync call gets its own context; only the three flags differ, while the
        // device id and resolver are shared with the daemon.
        override val deviceId: DeviceId get() = this@LockSyncDaemon.deviceId
        override val subjectResolver: SyncActionResolver get() = this@LockSyncDaemon.subjectResolver
    }

    /**
     * Executes [action] exclusively for the particular [subject]; auto-syncs of a suppressed
     * [subject] are postponed instead
     *
     * @param subject which specializes the operation
     */
    private suspend fun SyncContext.handleSync(
        subject: SyncSubject,
        inner: Boolean = false,
        action: suspend () -> Unit
    ) {
        // A suppressed auto-sync does not run; it is recorded once (add returns false for a
        // duplicate, so it is logged once) and replayed by onSuppressionReleased. User-requested
        // syncs ignore suppression.
        if (autoSync && isSuppressed(subject)) {
            synchronized(suppressedSubjects) {
                if (suppressedSubjects.add(subject)) {
                    logger.debug("$subject auto-sync has been postponed due to suppression @ $deviceId")
                }
            }
            return
        }
        try {
            // Outer calls publish Running and, in finally, clear the pending entry and publish
            // Idle even when the action throws, so a failed sync no longer counts as pending.
            // Inner calls leave both to the outer call.
            syncActions.lockReentrant(subject) {
                if (!inner) syncState.value = RunState.Running(subject)
                try {
                    action()
                } finally {
                    if (!inner) {
                        clearSubjectState(subject)
                        syncState.value = RunState.Idle
                    }
                }
            }
        } catch (exception: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating; only the log is added.
            logger.warn("Sync has been cancelled - ${exception.message} @ $deviceId, subject=$subject")
            throw exception
        }
    }

    /**
     * Syncs [subjects] while holding the connection lock
     * @param subjects to be synced
     * @param isAutoSync true if the sync was not requested by the user
     * @param autoConnect false to skip the sync when the device is not connected
     * @return true if the sync has been performed
     */
    private suspend fun performSync(
        subjects: Set<SyncSubject>,
        isAutoSync: Boolean,
        throwExceptions: Boolean,
        autoConnect: Boolean = true
    ): Boolean {
        // Missing listeners are only logged; the sync still runs and its events go unreceived.
        if (syncEventFlow.subscriptionCount.value == 0) {
            logger.error("There are no sync event listeners. Ensure that a device sync event handler is initialized.")
        }

        // With autoConnect false the sync waits up to 10 s for the connection to leave Connecting,
        // then gives up and returns false if the settled state is disconnected.
        if (!autoConnect) {
            val connectionState = deviceConnection.connectionStates.awaitFirst(10_000L) { it !is ConnectionState.Connecting }
            if (connectionState.isDisconnectedState()) {
                logger.info("Sync of $subjects was skipped - device is not connected")
                return false
            }
        }

        // Waits up to 5 s for availability; user requests (throwExceptions = true) get an
        // UNREACHABLE error, while auto-syncs only log and return false.
        if (deviceConnection.availableFlow.awaitFirstOrNull(5_000L) { it } == null) {
            if (throwExceptions) {
                throw DeviceConnectionException("Device is unreachable", null, "UNREACHABLE")
            }

            logger.warn("Unable to sync $subjects - device is unreachable")
            return false
        }

        // Acquire the connection lock to prevent concurrent synchronization
        val connectionLock = deviceConnection.newConnectionLock("deviceSync")
        // The lock taken above is released in finally, whatever the subjects throw.
        try {
            val context = DaemonSyncContext(isAutoSync, throwExceptions, autoConnect)

            // Subjects run in defaultActions order, not in the order of the request set: a request
            // for DateTime, FirmwareUpdates and FirmwareVersions runs FirmwareVersions,
            // FirmwareUpdates, DateTime. A registered handler replaces the default action for its
            // subject. An exception from one subject leaves this loop, so later subjects in the
            // same call are skipped.
            defaultActions.forEach { (subject, action) ->
                if (subjects.contains(subject)) {
                    val handler = syncHandlers[subject]
                    if (handler != null) {
                        context.handleSync(subject) { with(handler) { context.handleSubject(subject) } }
                    } else {
                        context.handleSync(subject, action = action)
                    }
                }
            }

            // Sync subjects which have no default action
            syncHandlers.forEach { (subject, handler) ->
                if (subjects.contains(subject) && !defaultActions.containsKey(subject)) {
                    // Subjects that only a handler knows run after all default subjects, in the
                    // iteration order of syncHandlers.
                    context.handleSync(subject) { with(handler) { context.handleSubject(subject) } }
                }
            }
        } finally {
            connectionLock.release()
        }

        // True means the connection lock was taken and the loops finished; it does not report
        // whether each action did work.
        return true
    }

    private fun setRunning(value: Boolean) {
        runningState.value = value
    }

    /**
     * Replays use autoConnect = false, so they are skipped if the device is not connected. Because
     * they are auto-syncs, a subject that is still suppressed is recorded again by handleSync.
     */
    override fun onSuppressionReleased() {
        if (suppressedSubjects.isNotEmpty()) {
            scope.launch {
                syncMutex.runExclusive {
                    val subjects = synchronized(suppressedSubjects) {
                        suppressedSubjects.toSet().also { suppressedSubjects.clear() }
                    }
                    performSync(subjects, isAutoSync = true, throwExceptions = false, autoConnect = false)
                }
            }
        }
    }

    /**
     * The session takes a second connection lock while performSync already holds its own, and
     * releases it in finally. A failed credential sync is only logged, so it never stops later
     * subjects.
     */
    private suspend fun syncCredentialsAndSchedules() {
        val session = DeviceSession(deviceId)
        session.open()
        try {
            val result = CredentialsSynchronizer(session).sync()
            if (result is Result3.Failure<*>) {
                logger.debugWithThrowable(result.error, "Failed to sync credentials and schedules")
            }
        } finally {
            session.close()
        }
    }

    /**
     * Each step runs only if the previous one succeeded: read the lock clock, note the phone time
     * in seconds, set the date and time, then store both timestamps and send the time zone offset.
     * DateTimeUpdated is emitted even when a command fails.
     */
    private suspend fun syncDateTime() {
        executeCommand(GetDateTimeCommand()).onSuccess { lockTime ->
            val timestamp = System.currentTimeMillis() / 1000 // In seconds
            executeCommand(SetDateTimeCommand()).onSuccess {
                // Store the timestamps in the background
                scope.launch {
                    // Runs in the daemon scope, so the sync continues without waiting for the
                    // write and stop does not cancel it.
                    offlineKeyDao?.updateLockTimestamps(deviceId, lockTime.dateTime.epochSecond, timestamp)
                }

                // Sync the time zone offset when the lock has a real time clock
                val capabilities = deviceDataProvider.getDeviceCapabilitiesOrNull(deviceId)
                // The offset is sent only for locks with the RealTimeClock capability and a known
                // offset; a failure of that command is ignored.
                if (capabilities != null && capabilities.contains(Capability.RealTimeClock)) {
                    deviceDataProvider.getDeviceTimeZoneOffsetsOrNull(deviceId)?.let { offset ->
                        executeCommand(SetTimeZoneOffsetCommand(offset))
                    }
                }
            }
        }

        emitEvent(DeviceEvent.DateTimeUpdated(deviceId))
    }

    /**
     * Events are read only while online. A failed count read throws and ends this subject. For a
     * count of 3 where one read fails, at most 2 events are emitted; the failure is logged and the
     * loop goes on. A count of 0 or less reads nothing.
     */
    private suspend fun syncEventLog() {
        if (networkStateProvider.getNetworkState() != ConnectivityState.ONLINE) {
            logger.info("Lock events synchronization has been skipped while offline")
            return
        }

        val eventCount = executeCommand(GetLockEventCountCommand()).getOrThrow().unreadEvents
        // Get all unread lock events
        repeat(eventCount) {
            val result = executeCommand(GetLockEventCommand())
            result.onFailure {
                logger.error("Can't read lock event")
            }

            result.onSuccess {
                if (it.event != LockEventNotification.LockEvent.Unsupported) {
                    emitEvent(DeviceEvent.DeviceLogEventReceived(deviceId, it.eventJson))
                }
            }
        }
    }

    /**
     * Devices whose serial number has one of the listed prefixes get an empty list and no lookup.
     * Otherwise chipsets that are unknown or have no version are left out; if none remain the list
     * is empty, and a failed lookup gives null, so the event can tell "none available" from
     * "lookup failed".
     */
    private suspend fun syncFirmwareUpdates() {
        val lastKnownVersions =
            lastKnownVersions ?: throw IllegalStateException("lastKnownCurrentVersions is null")
        val serialNumber = executeCommand(GetSerialNumberCommand()).getOrThrow()

        val available = if (serialNumber.startsWith("L1F") || serialNumber.startsWith("L1G") || serialNumber.startsWith("L2F")) {
            emptyList()
        } else {
            runSuspendCatching {
                val filteredVersions =
                    lastKnownVersions.values.filter { it.chipset != Chipset.UNKNOWN && it.version != FirmwareVersion.none() }
                        .associate { it.chipset to it.version }

                if (filteredVersions.isEmpty()) emptyList() else deviceDataProvider.checkFirmwareUpdates(
                    deviceId,
                    filteredVersions
                )
            }.onFailure {
                logger.debugWithThrowable(it, "Can't retrieve firmware updates info")
            }.getOrNull()
        }

        emitEvent(DeviceEvent.FirmwareVersionsUpdated(deviceId, FirmwareVersions(lastKnownVersions), available))
    }

    /**
     * Updates the firmware versions in device info
     */
    private suspend fun syncFirmwareVersions() {
        // Keys are chipset indexes: 1 for the primary chip, 2 and 3 for the others. A failed read
        // leaves its index out, and the map replaces lastKnownVersions even when it is empty.
        val updatedVersions = HashMap<Int, ChipsetFirmwareVersion>()

        val capabilities = deviceDataProvider.getDeviceCapabilitiesOrNull(deviceId)
        val chipsets = capabilities?.findCapability(Capability.Chipsets::class.java)

        executeCommand(GetFirmwareVersionCommand()).normalized().onSuccess {
            updatedVersions[1] = ChipsetFirmwareVersion(chipsets?.primary ?: Chipset.UNKNOWN, it)
        }

        // Without capabilities only the primary version is read.
        if (capabilities != null) {
            syncNonPrimaryFirmwareVersions(capabilities).forEach { (index, version) ->
                updatedVersions[index] = ChipsetFirmwareVersion(chipsets.chipsetFor(index), version)
            }
        }

        lastKnownVersions = updatedVersions
        emitEvent(DeviceEvent.FirmwareVersionsUpdated(deviceId, FirmwareVersions(updatedVersions), null))
    }

    /**
     * Synchronizes non-primary firmware versions of the lock
     * @param capabilities to fetch versions
     * @return versions by chipset index
     */
    private suspend fun syncNonPrimaryFirmwareVersions(
            capabilities: CapabilitySet
    ): Map<Int, FirmwareVersion> {
        // Checks run in a fixed order and the first match returns: the specific secondary and
        // tertiary chipset pair, then GNP host locks whose secondary id is hostcpu or contains
        // "matter" (a case-sensitive check, unlike the others), then Z-Wave locks with Z-Wave
        // enabled, then locks with at least two concurrent BLE connections, and finally a
        // single-chip lock. A GNP host lock that matches neither id continues to the later checks.
        val chipsets = capabilities.findCapability(Capability.Chipsets::class.java)
        val secondary = chipsets?.getOrNull(2)
        val tertiary = chipsets?.getOrNull(3)
        val versions = ArrayMap<Int, FirmwareVersion>()

        if (secondary == Chipset.YALEST1 && tertiary == Chipset.YALEST2) {
            executeCommand(GetArmVersionCommand()).normalized().onSuccess {
                versions[2] = it.firmwareVersion.toFirmwareVersion()
            }

            executeCommand(GetZWaveVersionCommand()).normalized().onSuccess {
                versions[3] = it.firmwareVersion.toFirmwareVersion()
            }
            return versions
        }

        val hostLock = capabilities.findCapability(Capability.HostLock::class.java)
        if (hostLock != null && hostLock.protocols.contains(HostLockProtocol.GNP) && secondary != null) {
            if (secondary.id.equals("hostcpu", ignoreCase = true)) {
                getUnityHostLockVersions().normalized().onSuccess {
                    versions[2] = it.firmwareVersions.mainCpuVersion.toFirmwareVersion()
                    if (tertiary != null && tertiary.id.equals("hostcpu", ignoreCase = true)) {
                        versions[3] = it.firmwareVersions.target2Version.toFirmwareVersion()
                    }
                }
                return versions
            }

            if (secondary.id.contains("matter")) {
                // With the Matter capability, the request retries until target 2 reports a
                // version, so the secondary version is not recorded as none too early.
                getUnityHostLockVersions(
                    requireTarget2Version = capabilities.contains(Capability.Matter::class.java)
                ).normalized().onSuccess {
                    versions[2] = it.firmwareVersions.target2Version.toFirmwareVersion()
                    if (tertiary != null && tertiary.id.equals("hostcpu", ignoreCase = true)) {
                        versions[3] = it.firmwareVersions.target3Version.toFirmwareVersion()
                    }
                }
                return versions
            }
        }

        if (capabilities.contains(Capability.ZWave)) {
            // A failed parameter read throws and ends the firmware-version sync; a disabled Z-Wave
            // falls through to the BLE checks.
            val zWaveEnabled = executeCommand(GetLockParameterCommand(LockParameter.ZWaveEnabled.Key))
                .map { (it.param as LockParameter.ZWaveEnabled).enabled }
                .getOrThrow()
            if (zWaveEnabled) {
                executeCommand(GetZWaveVersionCommand()).normalized().onSuccess {
                    versions[2] = it.firmwareVersion.toFirmwareVersion()
                }
                return versions
            }
        }

        // A missing ConcurrentBle capability counts as 0 connections. Standalone locks with two or
        // more connections return an empty map.
        val maxConnections = capabilities.findCapability(Capability.ConcurrentBle::class.java)?.maxConnections ?: 0
        if (maxConnections >= 2) {
            if (!capabilities.contains(Capability.Standalone)) {
                if (secondary != null && (secondary.id.equals("yale", ignoreCase = true) || secondary.id.startsWith("secondary"))) {
                    getUnityHostLockVersions().normalized().onSuccess {
                        versions[2] = it.firmwareVersions.mainCpuVersion.toFirmwareVersion()
                    }
                } else {
                    executeCommand(GetUnityHostLockInfoCommand()).normalized().onSuccess {
                        versions[2] = it.info.firmwareVersion.toFirmwareVersion()
                    }
                }
            }
            return versions
        }

        // Lock has only one BLE chip
        executeCommand(GetArmVersionCommand()).normalized().onSuccess {
            versions[2] = it.firmwareVersion.toFirmwareVersion()
        }
        return versions
    }

    /**
     * With lastTerminateTime at its initial 0 the check below passes. A GATT 133 failure sets the
     * timestamp, which does not stop the current loops but makes any offline-key sync in the next
     * 10 s return early.
     */
    private suspend fun syncOfflineKeys() {
        // A GATT error 133 is treated like a user termination
        fun handleFailure(exception: DeviceCommandException) {
            val bleException = exception.cause as? BleDeviceOperationException
            if (bleException != null && bleException.gattStatus == 133) {
                lastTerminateTime = System.currentTimeMillis()
            }
        }

        // Skip the update shortly after a user termination
        if (System.currentTimeMillis() - lastTerminateTime < 10_000L) {
            return
        }

        // Returns early when there is no repository or when it has nothing to create or delete.
        val serviceRepository = deviceDataProvider.getDeviceOfflineKeysOrNull(deviceId)
        if (serviceRepository == null || (serviceRepository.created.isEmpty() && serviceRepository.deleted
                .isEmpty())
        ) {
            logger.info("There are no offline keys to update")
            return
        }

        logger.info(
            "Syncing offline keys: ${serviceRepository.created.size} new, ${serviceRepository.deleted.size} old..."
        )

        // First delete the old keys
        serviceRepository.deleted.forEach { key ->
            val result = executeCommand(DeleteLockHandshakeKeyCommand(key.version))
            result.onFailure { handleFailure(it) }
            result.onSuccess {
                onOfflineKeyUpdated(key, DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.DELETED)
            }
        }

        // Now send the new keys
        serviceRepository.created.sortedWith(compareBy { it.version }).forEach { key ->
            val result = executeCommand(SetupLockHandshakeKeyCommand(key.version, key.keyBytes!!))
            result.onFailure { handleFailure(it) }
            result.onSuccess {
                onOfflineKeyUpdated(key, DeviceEvent.OfflineKeyUpdated.OfflineKeyAction.LOADED)
            }
        }
    }

    /**
     * A missing LockParametersToUpdate property is logged and ends the sync without emitting.
     */
    private suspend fun syncParameters() {
        val parameters = deviceDataProvider.getDeviceInfo(deviceId).properties.requireProperty(LockParametersToUpdate::class.java)
            .map { it.params }
            .onFailure {
                logger.debug("There are no lock parameters to update")
            }
            .getOrNull() ?: return

        val updated = ArrayMap<String, Long>()
        parameters.forEach { (key, value) ->
            val parameterKey = if (key.startsWith("AUG_PARAM_")) key.substring(10) else key
            val result = executeCommand(
                SetRawLockParameterCommand(
                    parameterKey,
                    value.toInt().toUInt()
                )
            )

            // Keep the value only if it was stored on the lock
            result.onSuccess {
                // The reported map uses the original key, prefix included, and lists only the
                // writes that succeeded.
                updated[key] = value
            }
        }
        // Broadcast the changed parameters
        if (updated.isNotEmpty()) emitEvent(DeviceEvent.LockParametersUpdated(deviceId, updated))
    }

    /**
     * NO_UPDATE_NEEDED returns from the whole function, so no event is emitted. Any other failure
     * is only logged and the event is still emitted.
     */
    private suspend fun syncUnityHostLockInfo() {
        PelneTroAccessConfig.createDeviceManager().finalizeModuleRegistration(deviceId).onFailure { error: AugustError ->
            if (error is AugustInternalOperationException &&
                error.code == AugustInternalOperationException.ErrorCode.NO_UPDATE_NEEDED.internalCode
            ) {
                return
            }
            logger.debugWithThrowable(error, "Unity info sync failure")
        }
        emitEvent(DeviceEvent.UnityHostLockInfoUpdated(deviceId))
    }

    /**
     * Fetches the unity host lock firmware versions, retrying every second
     * @param requireTarget2Version true to retry until the T2 version is known
     * @param maxAttempts number of command attempts
     */
    private suspend fun getUnityHostLockVersions(
        requireTarget2Version: Boolean = false,
        maxAttempts: Int = 9
    ): Result<UnityHostLockVersionsNotification, DeviceCommandException> {
        // With the default of 9 attempts this sends at most 9 commands with 1 s pauses between
        // them. The last attempt is returned whatever its outcome; an earlier success returns at
        // once unless target 2 is required and still none. The command after the loop runs only
        // when maxAttempts is below 1.
        for (attempt in 1..maxAttempts) {
            val result = executeCommand(GetUnityHostLockVersionsCommand())
            if (attempt == maxAttempts) return result
            result.onSuccess {
                if (!requireTarget2Version ||
                    it.firmwareVersions.target2Version.toFirmwareVersion() != FirmwareVersion.none()
                ) {
                    return result
                }
            }
            delay(1000L)
        }
        return executeCommand(GetUnityHostLockVersionsCommand())
    }

    /**
     * Reports an offline key which was updated on the lock
     * @param key which was updated
     * @param action which was applied to the key
     */
    private fun onOfflineKeyUpdated(key: UserKeyHolder, action: DeviceEvent.OfflineKeyUpdated.OfflineKeyAction) {
        // Emission runs in the background so the key loop never waits for listeners; a timeout or
        // any other failure is only logged.
        logger.info("Offline key successfully updated on device: action=$action, slot=${key.version}")
        scope.launch {
            runCatching {
                emitEvent(DeviceEvent.OfflineKeyUpdated(deviceId, key, action))
            }.onFailure {
                logger.debugWithThrowable(it, "Failed to emit OfflineKeyUpdated.")
            }
        }
    }

    /**
     * Executes [command] on the device connection and returns the result
     */
    private suspend fun <T> executeCommand(command: DeviceCommand<T>): Result<T, DeviceCommandException> =
            deviceConnection.execute(command.setTag("deviceSync"))

    /** The command result typed on a plain Throwable error; the firmware version reads use only its value. */
    private fun <V> Result<V, DeviceCommandException>.normalized(): Result<V, Throwable> = this

    /**
     * The credentials sync's view of this daemon's connection (CredentialsSynchronizer's
     * DeviceConnection, named by the lock id), while the session holds a connection lock. Each
     * credential event runs as the keycode command the tree's PIN writer (PinSlotWriter) uses for
     * that step on the daemon's connection: pending = SetKeycode, confirmed = the legacy keycode
     * schedule, added = CommitKeycode into the slot, updated for a deletion = ClearKeycode.
     */
    private inner class DeviceSession(private val sessionDeviceId: DeviceId) : DeviceConnection {
        /**
         * Null while closed; close releases at most once and can be called again safely.
         */
        private var connectionLock: Connection? = null

        override val name: String get() = sessionDeviceId.id

        fun open() {
            connectionLock = deviceConnection.newConnectionLock("credentialsSync")
        }

        fun close() {
            connectionLock?.release()
            connectionLock = null
        }

        /**
         * Ignores forceDisconnect and only releases the session's connection lock.
         */
        override suspend fun disconnectForced(forceDisconnect: Boolean) = close()

        /**
         * Every branch needs the credential's PIN, so even the schedule event fails with
         * IllegalStateException when the PIN is missing; other event types throw
         * IllegalArgumentException.
         */
        override suspend fun sendCommand(command: SyncEvent): Result3<*> {
            val credential = (command as? CredentialProvider)?.credential
                ?: throw IllegalArgumentException("Not a credential event: $command")
            val pin = checkNotNull(credential.pin) { "Credential ${credential.id} has no keycode" }
            val result = when (command) {
                is SyncEvent.CredentialPendingEvent -> executeCommand(SetKeycodeCommand(pin))
                is SyncEvent.CredentialConfirmedEvent -> executeCommand(LegacySetKeycodeScheduleCommand(credential.accessSchedule))
                is SyncEvent.CredentialAddedEvent -> executeCommand(CommitKeycodeCommand(credential.slot, pin))
                is SyncEvent.CredentialUpdatedEvent -> executeCommand(ClearKeycodeCommand(credential.slot, pin))
                else -> throw IllegalArgumentException("Not a credential event: $command")
            }
            // Converts the connection result into the Result3 form that CredentialsSynchronizer
            // checks.
            return if (result.isSuccess) Result3.Success(result.value) else Result3.Failure(result.error)
        }
    }
}
