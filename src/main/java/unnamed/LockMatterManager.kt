/*
 * Connects one door lock to its Google Home / Matter DoorLock device. It looks up the home device
 * from the stored device properties, watches the DoorLock trait and its events, and turns state
 * changes and user-change events into notifications on one shared stream. Commands come in through
 * sendCommand, which runs them one at a time on an operation scope and hands them to the command
 * hook. The hook calls back through DeviceConnection, which sends each command type to a handler
 * that calls the DoorLock trait. Most handlers then wait on eventsSince for a matching
 * notification, so command code and event observers meet only through that stream. Lock and door
 * states pass through setDoorLockState, which guards the cached states with a second mutex and
 * holds back repeats within a second.
 */
package unnamed

import android.os.Build
import androidx.annotation.RequiresApi
import com.google.home.Event
import com.google.home.matter.standard.DoorLockDevice
import com.tallevo.device.communication.command.LockActionCommand
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.usermanagement.ClearUserCommand
import com.tallevo.device.communication.command.usermanagement.ClearUserCredentialCommand
import com.tallevo.device.communication.command.usermanagement.ClearUserScheduleCommand
import com.tallevo.device.communication.command.usermanagement.SetUserCommand
import com.tallevo.device.communication.command.usermanagement.SetUserCredentialCommand
import com.tallevo.device.communication.command.usermanagement.SetUserScheduleCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.communication.exception.DeviceCredentialException
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.exception.UnsupportedDeviceCommandException
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.ErrorStatus
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.model.ScheduleData
import com.tallevo.device.communication.notification.DoorLockStateNotification
import com.tallevo.device.communication.notification.DoorStateNotification
import com.tallevo.device.communication.notification.LockActionResultNotification
import com.tallevo.device.communication.notification.LockStateNotification
import com.tallevo.device.communication.notification.usermanagement.ClearUserCredentialNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserCredentialResultNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserResultNotification
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.MatterUniqueId
import com.google.home.HomeDevice
import com.google.home.matter.standard.DoorLockCluster
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.firstOrNull

/**
 * Holds per-device state in plain vars. Every flow collector and every operation runs on the
 * single-threaded scope dispatcher below, so their coroutines execute one at a time.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RequiresApi(Build.VERSION_CODES.O_MR1)
class LockMatterManager(
    private val deviceId: DeviceId,
    private val deviceDataProvider: DeviceDataProvider,
    private val homeClient: GoogleHomeClient,
    private val commandHook: CommandHook,
) : TimestampedEventSource {

    /**
     * limitedParallelism(1) lets only one coroutine of this scope run at once, even though it uses
     * the shared Default pool.
     */
    private val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))
    private val supervisorJob = SupervisorJob()
    /**
     * The SupervisorJob replaces the scope's job here, so a failed command coroutine does not
     * cancel the other operations started in operationScope.
     */
    private val operationScope = scope + supervisorJob
    /**
     * replay = 7 lets a collector that subscribes just after a command was sent still see the last
     * seven notifications, and eventsSince filters them by timestamp. The extra buffer of 128
     * means emit suspends only once that many notifications are waiting for slow collectors.
     */
    private val notifications = MutableSharedFlow<Notification>(replay = 7, extraBufferCapacity = 128)
    /**
     * Must be created before doorLockDeviceFlow below, because property initializers run in
     * declaration order and homeDeviceFlow reads this value.
     */
    private val devicePropertiesFlow = createDevicePropertiesFlow()
    /**
     * Serializes whole commands, from picking the device through the command hook, so two commands
     * never talk to the lock at the same time.
     */
    private val commandMutex = Mutex()
    /**
     * Guards lockState, lastRealLockState, cachedDoorState and their timestamps inside
     * setDoorLockState and getLastRealLockState.
     */
    private val lockStateMutex = Mutex()

    // Last notified states and the time they were notified
    private var lockState: LockState? = null
    /**
     * Only states from the device or its events are stored here. The optimistic Locking /
     * Unlocking states that the lock handlers set with isReal = false are not, so it shows where
     * the lock was before a command.
     */
    private var lastRealLockState: LockState? = null
    /**
     * Epoch milliseconds of the last lock state notification; it drives the one-second repeat
     * window in setDoorLockState.
     */
    private var lockStateTimestamp: Long = 0
    private var cachedDoorState: DoorState? = null
    private var doorStateTimestamp: Long = 0
    /**
     * Last seen source connectivity. It is kept only so a change is logged once instead of on
     * every device update.
     */
    private var connection: SourceConnectivity? = null

    /**
     * Latest DoorLock device for this lock, or null when there is no home device or it has no
     * DoorLock. flatMapLatest drops the previous device's flow whenever the home device changes.
     * It is shared eagerly with replay 1, so sendCommand's first() returns the current value at
     * once.
     */
    val doorLockDeviceFlow: Flow<DoorLockDevice?> = homeDeviceFlow()
        .flatMapLatest { homeDevice -> homeDevice?.doorLockFlow() ?: flowOf(null) }
        .distinctUntilChanged(sameDoorLockDevice())
        .onEach { doorLockDevice ->
            val sourceConnectivity = doorLockDevice?.metadata?.sourceConnectivity
            // Compares by equality, so an unchanged connectivity value logs nothing.
            if (sourceConnectivity != connection) {
                log.info("Google Home device connectivity / DoorLock: ${sourceConnectivity?.formatIdentity()} @ ${deviceDescription()}")
                connection = sourceConnectivity
            }
            // Clearing the cached states makes the first state after reconnecting differ from the
            // cache, so setDoorLockState notifies it without waiting out the one-second window.
            if (doorLockDevice == null || !doorLockDevice.isOnline()) {
                lockState = null
                cachedDoorState = null
            }
            if (DeveloperSettings.defaultInstance.debug) {
                log.verbose("Device ${deviceDescription()}: $doorLockDevice")
            }
        }
        .shareIn(scope, SharingStarted.Eagerly, 1)

    init {
        // Feeds DoorLock attribute changes into setDoorLockState. distinctUntilChanged drops
        // updates where neither lock nor door state changed. runningReduce runs its lambda for
        // each pair after the first and always passes the current pair on.
        doorLockDeviceFlow
            .map { doorLockDevice -> Pair(doorLockDevice?.lockState, doorLockDevice?.doorState) }
            .distinctUntilChanged()
            .catch { error ->
                log.debugWithThrowable(error, "DoorLock state observer error @ ${deviceDescription()}")
            }
            .runningReduce { previous, current ->
                val (previousLockState, previousDoorState) = previous
                val (currentLockState, currentDoorState) = current
                log.info("Lock state received: $currentLockState | $currentDoorState, previous: $previousLockState | $previousDoorState @ ${deviceDescription()}")
                // If the lock state is missing or does not map, nothing is notified for this pair,
                // even when the door state changed.
                val newLockState = currentLockState?.let(::toLockState)
                if (newLockState != null) {
                    setDoorLockState(newLockState, currentDoorState?.let(::toDoorState))
                }
                current
            }
            .launchIn(scope)

        // Forwards every Matter event of the current DoorLock device. flatMapLatest stops
        // listening to the old device's events when the device changes, and a null device yields a
        // single null that is skipped.
        doorLockDeviceFlow
            .flatMapLatest { doorLockDevice -> doorLockDevice?.events ?: flowOf(null) }
            .catch { error ->
                log.debugWithThrowable(error, "Can't subscribe to Matter events @ ${deviceDescription()}")
            }
            .onEach { event ->
                if (event != null) {
                    onHomeDeviceEventReceived(event)
                }
            }
            .launchIn(scope)
    }

    /**
     * WhileSubscribed(5000, 0) stops observing the device five seconds after the last subscriber
     * leaves and resets the value to null at once. Since doorLockDeviceFlow subscribes eagerly
     * through homeDeviceFlow, observation in practice lasts as long as scope.
     */
    private fun createDevicePropertiesFlow(): StateFlow<DeviceProperties?> =
        flow { deviceDataProvider.observeDevice(deviceId).collect(MatterDeviceIdCollector(this)) }
            .stateIn(scope, SharingStarted.WhileSubscribed(5000L, 0L), null)

    /**
     * When either the properties or their homeDeviceId are null, emits null, which
     * doorLockDeviceFlow turns into a null device.
     */
    private fun homeDeviceFlow(): Flow<HomeDevice?> = devicePropertiesFlow.flatMapLatest { properties ->
        val homeDeviceId = properties?.homeDeviceId
        if (homeDeviceId == null) flowOf(null) else homeClient.observeDevice(properties.matterUniqueId, homeDeviceId)
    }

    private fun deviceDescription(): String = "${deviceId.id} / ${deviceId.type}"

    /**
     * Tags the notification as coming from Matter before it is logged and emitted, so the log line
     * shows the same source collectors receive.
     */
    private suspend fun emitNotification(notification: Notification) {
        notification.source = Notification2.NotificationSource.MATTER
        val level = notification.logLevel
        if (log.isLoggable(level)) {
            log.log(level, "onNotificationReceived() @ ${deviceDescription()}: $notification, source=${notification.source}")
        }
        notifications.emit(notification)
    }

    /**
     * Runs on the command hook's call path through DeviceConnection. Command types without a
     * branch fail with UnsupportedDeviceCommandException, which sendCommand returns as a failed
     * result.
     */
    private suspend fun handleCommand(command: DeviceCommand<*>, doorLockDevice: DoorLockDevice) {
        when (command) {
            is LockActionCommand -> handleLockActionCommand(command, doorLockDevice)
            is SetUserCommand -> handleSetUserCommand(command, doorLockDevice)
            is ClearUserCommand -> handleClearUserCommand(command, doorLockDevice)
            is SetUserCredentialCommand -> handleSetUserCredentialCommand(command, doorLockDevice)
            is ClearUserCredentialCommand -> handleClearUserCredentialCommand(command, doorLockDevice)
            is SetUserScheduleCommand -> handleSetUserScheduleCommand(command, doorLockDevice)
            is ClearUserScheduleCommand -> handleClearUserScheduleCommand(command, doorLockDevice)
            else -> throw UnsupportedDeviceCommandException("Command is not supported")
        }
    }

    /**
     * Reads under the state mutex so it sees a value set by a setDoorLockState call on another
     * coroutine.
     */
    private suspend fun getLastRealLockState(): LockState? = lockStateMutex.withLock { lastRealLockState }

    /**
     * Secret sent as the PIN with lock and unlock requests. Any failure to get it becomes a
     * DeviceCredentialException with status NO_CREDENTIAL, so the lock command fails before
     * anything is sent to the device.
     */
    private suspend fun getOperationsPinCode(): ByteArray {
        try {
            return deviceDataProvider.getDeviceOperationSecret(deviceId, DeviceOperationSecret.Operation.MatterLockUnlock).key
        } catch (error: Exception) {
            throw DeviceCredentialException("Can't get remote operations PIN", error, "NO_CREDENTIAL")
        }
    }

    /**
     * The timestamp is taken before the device call, so a change event that arrives while
     * clearUser is still running passes the eventsSince filter. The command fails with NO_RESPONSE
     * if no matching UserChangeNotification arrives within 7000 ms.
     */
    private suspend fun handleClearUserCommand(command: ClearUserCommand, doorLockDevice: DoorLockDevice) {
        val timestamp = System.currentTimeMillis()
        doorLockDevice.toDoorLockTrait().clearUser(encodeShort(command.userSlot))

        eventsSince(timestamp).filterIsInstance<UserChangeNotification>().firstOrNull(7000L) { it.matches(command) }
            ?: throw DeviceCommandResultException(command, "NO_RESPONSE")
    }

    /**
     * Credential type and slot are converted to the cluster's Credential value. The
     * clear-credential notification is emitted only after the device has confirmed the change
     * through a matching user change notification.
     */
    private suspend fun handleClearUserCredentialCommand(command: ClearUserCredentialCommand, doorLockDevice: DoorLockDevice) {
        val credential = DoorLockCluster.Credential(toCredentialTypeValue(command.credentialType), encodeShort(command.credentialSlot))
        val timestamp = System.currentTimeMillis()
        doorLockDevice.toDoorLockTrait().deleteCredential(credential)

        eventsSince(timestamp).filterIsInstance<UserChangeNotification>().firstOrNull(7000L) { it.matches(command) }
            ?: throw DeviceCommandResultException(command, "NO_RESPONSE")

        emitNotification(ClearUserCredentialNotification(command.credentialType, command.credentialSlot))
    }

    /**
     * The schedule index is encoded as a byte and the user slot as a short. Confirmation works the
     * same way as for the other user management handlers: wait up to 7000 ms or fail with
     * NO_RESPONSE.
     */
    private suspend fun handleClearUserScheduleCommand(command: ClearUserScheduleCommand, doorLockDevice: DoorLockDevice) {
        val builder = doorLockDevice.toDoorLockTrait()
        val timestamp = System.currentTimeMillis()
        when (command.scheduleKind) {
            ScheduleKind.WeekDay -> builder.clearWeekDaySchedule(encodeByte(command.scheduleIndex), encodeShort(command.userSlot))
            ScheduleKind.YearDay -> builder.clearYearDaySchedule(encodeByte(command.scheduleIndex), encodeShort(command.userSlot))
        }

        eventsSince(timestamp).filterIsInstance<UserChangeNotification>().firstOrNull(7000L) { it.matches(command) }
            ?: throw DeviceCommandResultException(command, "NO_RESPONSE")
    }

    /**
     * The Lock and Unlock branches mirror each other. Each sends the request with the operations
     * PIN, reports the in-progress state, waits for a final lock state and reports it as a
     * LockActionResultNotification.
     */
    private suspend fun handleLockActionCommand(command: LockActionCommand, doorLockDevice: DoorLockDevice) {
        when (command.action) {
            LockActionCommand.LockAction.Lock -> {
                val builder = doorLockDevice.toDoorLockTrait()
                val operationsPin = getOperationsPinCode()
                val timestamp = System.currentTimeMillis()
                builder.lockDoor { pinCode = operationsPin }
                // isReal = false keeps lastRealLockState at the pre-command state, which the
                // timeout choice and the timeout handling below rely on.
                setDoorLockState(LockState.Locking, null, false)

                // The command's own timeout applies unless the lock is already known to be locked
                val timeoutMs = if (getLastRealLockState() != LockState.Locked) command.timeoutMillis else 7000L
                // Only LockStateSource notifications count, and Locking is skipped. Other states
                // produce a result notification: Locked gives a null error status,
                // UnknownStaticPosition gives UnknownMechanicalPosition, and anything else gives
                // Unknown. The wait ends unless the state's isNonFatalError is true, so a
                // non-fatal error is reported and the wait goes on until a later state or the
                // timeout. Example: with timeoutMillis 30000 and the last real state Unlocked, the
                // wait can last 30 s; if the lock was already Locked, it lasts 7 s.
                val result = eventsSince(timestamp).firstOrNull(timeoutMs) { notification ->
                    if (notification !is LockStateSource) {
                        return@firstOrNull false
                    }
                    val status = when (notification.lockState) {
                        LockState.Locking -> return@firstOrNull false
                        LockState.Locked -> null
                        LockState.UnknownStaticPosition -> ErrorStatus.UnknownMechanicalPosition
                        else -> ErrorStatus.Unknown
                    }
                    emitNotification(LockActionResultNotification(status, LockActionResultNotification.LockActionType.Lock))
                    notification.lockState.isNonFatalError != true
                }
                // A non-null result means a final state arrived and its result notification has
                // already been emitted.
                if (result != null) {
                    return
                }

                // On timeout, a lock known to be Locked is reported as a success with state
                // Locked. Otherwise the result is LockCommandTimeout with state
                // UnknownStaticPosition.
                if (getLastRealLockState() != LockState.Locked) {
                    emitNotification(LockActionResultNotification(ErrorStatus.LockCommandTimeout, LockActionResultNotification.LockActionType.Lock))
                    setDoorLockState(LockState.UnknownStaticPosition, null)
                } else {
                    emitNotification(LockActionResultNotification(null, LockActionResultNotification.LockActionType.Lock))
                    setDoorLockState(LockState.Locked, null)
                }
                builder.execute()
            }

            // Same flow as Lock, with Unlocking as the in-progress state and Unlocked as the
            // success state.
            LockActionCommand.LockAction.Unlock -> {
                val builder = doorLockDevice.toDoorLockTrait()
                val operationsPin = getOperationsPinCode()
                val timestamp = System.currentTimeMillis()
                builder.unlockDoor { pinCode = operationsPin }
                // Not stored as a real state, so lastRealLockState still shows where the lock was
                // before the unlock.
                setDoorLockState(LockState.Unlocking, null, false)

                // The command's own timeout applies unless the lock is already known to be unlocked
                val timeoutMs = if (getLastRealLockState() != LockState.Unlocked) command.timeoutMillis else 7000L
                // Unlocking is skipped. Any other LockStateSource state emits a result, and the
                // wait ends unless that state is a non-fatal error.
                val result = eventsSince(timestamp).firstOrNull(timeoutMs) { notification ->
                    if (notification !is LockStateSource) {
                        return@firstOrNull false
                    }
                    val status = when (notification.lockState) {
                        LockState.Unlocking -> return@firstOrNull false
                        LockState.Unlocked -> null
                        LockState.UnknownStaticPosition -> ErrorStatus.UnknownMechanicalPosition
                        else -> ErrorStatus.Unknown
                    }
                    emitNotification(LockActionResultNotification(status, LockActionResultNotification.LockActionType.Unlock))
                    notification.lockState.isNonFatalError != true
                }
                if (result != null) {
                    return
                }

                // On timeout, a lock known to be Unlocked counts as a success. Any other last real
                // state is reported as LockCommandTimeout with UnknownStaticPosition.
                if (getLastRealLockState() != LockState.Unlocked) {
                    emitNotification(LockActionResultNotification(ErrorStatus.LockCommandTimeout, LockActionResultNotification.LockActionType.Unlock))
                    setDoorLockState(LockState.UnknownStaticPosition, null)
                } else {
                    emitNotification(LockActionResultNotification(null, LockActionResultNotification.LockActionType.Unlock))
                    setDoorLockState(LockState.Unlocked, null)
                }
                builder.execute()
            }
        }
    }

    /**
     * A null userSlot fails the command before anything is sent. Optional user fields are
     * converted only when present and otherwise passed as null.
     */
    private suspend fun handleSetUserCommand(command: SetUserCommand, doorLockDevice: DoorLockDevice) {
        val userSlot = command.userSlot ?: throw IllegalStateException("userSlot is null")

        doorLockDevice.toDoorLockTrait().setUser(
            toUserChangeMode(command.operation),
            encodeShort(userSlot),
            command.userName,
            command.session,
            command.userStatus?.let(::toUserStatus),
            command.userType?.let(::toUserTypeValue),
            command.credentialRule?.let(::toCredentialRule),
        )

        // Success is reported as soon as setUser returns, without waiting for a user change event
        // from the device.
        emitNotification(SetUserResultNotification(command.operation, userSlot, null))
    }

    /**
     * The response status is checked first, then a matching user change notification is awaited
     * for up to 7000 ms before success is reported.
     */
    private suspend fun handleSetUserCredentialCommand(command: SetUserCredentialCommand, doorLockDevice: DoorLockDevice) {
        val credentialSlot = command.credentialSlot ?: throw IllegalStateException("credentialSlot is null")
        val credential = DoorLockCluster.Credential(toCredentialTypeValue(command.credentialType), encodeShort(credentialSlot))
        val timestamp = System.currentTimeMillis()

        val response = doorLockDevice.toDoorLockTrait().addCredential(
            toUserChangeMode(command.operation),
            credential,
            command.credentialData,
            encodeShort(command.userSlot),
            null,
            null,
        )

        // Occupied and Duplicate are mapped to KEYCODE_SLOT_IN_USE and KEYCODE_EXISTING_KEY. Other
        // non-success statuses fail with a null status string.
        if (response.status != DoorLockCluster.Status.Success) {
            throw DeviceOperationException(
                "Can't set credential - ${response.status}",
                status = when (response.status) {
                    DoorLockCluster.Status.Occupied -> "KEYCODE_SLOT_IN_USE"
                    DoorLockCluster.Status.Duplicate -> "KEYCODE_EXISTING_KEY"
                    else -> null
                }
            )
        }

        eventsSince(timestamp).filterIsInstance<UserChangeNotification>().firstOrNull(7000L) { it.matches(command) }
            ?: throw DeviceCommandResultException(command, "NO_RESPONSE")

        emitNotification(SetUserCredentialResultNotification(command.operation, command.credentialType, credentialSlot, null))
    }

    /**
     * Week-day schedules send the day set and start and end hour and minute as unsigned bytes.
     * Year-day schedules send start and end converted by toTimeValue. Both then wait up to 7000 ms
     * for confirmation.
     */
    private suspend fun handleSetUserScheduleCommand(command: SetUserScheduleCommand, doorLockDevice: DoorLockDevice) {
        val builder = doorLockDevice.toDoorLockTrait()
        val timestamp = System.currentTimeMillis()

        when (val schedule = command.schedule) {
            is ScheduleData.WeekDay -> {
                builder.setWeekDaySchedule(
                    encodeByte(command.scheduleIndex),
                    encodeShort(command.userSlot),
                    toDayOfWeekSchedule(schedule.days),
                    schedule.start.hour.toUByte(),
                    schedule.start.minute.toUByte(),
                    schedule.end.hour.toUByte(),
                    schedule.end.minute.toUByte(),
                )
            }

            is ScheduleData.YearDay -> {
                builder.setYearDaySchedule(
                    encodeByte(command.scheduleIndex),
                    encodeShort(command.userSlot),
                    toTimeValue(schedule.start),
                    toTimeValue(schedule.end),
                )
            }
        }

        eventsSince(timestamp).filterIsInstance<UserChangeNotification>().firstOrNull(7000L) { it.matches(command) }
            ?: throw DeviceCommandResultException(command, "NO_RESPONSE")
    }

    /**
     * Lock operation, alarm and door state events return early only when they map to a state.
     * Error events and unmapped events fall through to the unhandled-event log at the end. User
     * change events always return.
     */
    private suspend fun onHomeDeviceEventReceived(event: Event) {
        if (DeveloperSettings.defaultInstance.isTrace) {
            log.verbose("onHomeDeviceEventReceived(): $event @ ${deviceDescription()}")
        }

        when (event) {
            is DoorLockCluster.LockOperationEvent -> {
                log.info("Lock operation event: ${event.eventName} / ${event.agent} @ ${deviceDescription()}")
                // Maps the operation name to a lock state and stores it as a real state, so it
                // also updates lastRealLockState, which the lock handlers read on timeout.
                val newLockState = event.eventName?.let(::toLockStateFromAction)
                if (newLockState != null) {
                    setDoorLockState(newLockState, null)
                    return
                }
            }

            is DoorLockCluster.LockOperationErrorEvent -> {
                log.info("Lock operation error event: ${event.lockOperation} / ${event.agent} -> ${event.operationError} @ ${deviceDescription()}")
            }

            is DoorLockCluster.LockAlarmEvent -> {
                log.info("Lock alarm event: ${event.lockAlarm} @ ${deviceDescription()}")
                // Only alarms that toLockStateFromJam maps to a state change the lock state.
                val newLockState = event.lockAlarm?.let(::toLockStateFromJam)
                if (newLockState != null) {
                    setDoorLockState(newLockState, null)
                    return
                }
            }

            is DoorLockCluster.DoorStateEvent -> {
                log.info("Door state event: ${event.doorState} @ ${deviceDescription()}")
                // Passes a null lock state, so only the door state is compared and notified.
                val newDoorState = event.doorState?.let(::toDoorState)
                if (newDoorState != null) {
                    setDoorLockState(null, newDoorState)
                    return
                }
            }

            is DoorLockCluster.UserChangeEvent -> {
                // When the event converts to a notification, it goes onto the stream where the
                // user management handlers wait for it. Otherwise it is only logged.
                val notification = toUserChangeNotification(event)
                if (notification != null) {
                    emitNotification(notification)
                } else {
                    log.info("Lock user change event: ${event.eventName} userIndex=${event.userIndex} source=${event.agent} fabricIndex=${event.fabricIndex} @ ${deviceDescription()}")
                }
                return
            }
        }

        // 2 is the verbose log level
        if (log.isLoggable(2)) {
            log.verbose("Unhandled Matter event: $event @ ${deviceDescription()}")
        }
    }

    /**
     * Runs the action in its own async child of operationScope and waits for it. Timeouts become
     * failures, while any other cancellation, including the caller's, is thrown again. The async
     * coroutine belongs to operationScope and not to the caller, so cancelling the caller cancels
     * only the await, not the action.
     */
    private suspend fun <T> runOperation(action: suspend () -> T): Result<T, Throwable> =
        try {
            success(operationScope.async { action() }.await())
        } catch (error: Throwable) {
            if (error is CancellationException && error !is TimeoutCancellationException) {
                throw error
            }
            failure(error)
        }

    /**
     * withLock releases the mutex even when block throws or is cancelled.
     */
    private suspend fun runWithCommandExecutionMutex(block: suspend () -> Unit) {
        commandMutex.withLock { block() }
    }

    /**
     * Returns success or a DeviceCommandException. Errors that are not already of that type are
     * wrapped with the command description, and cancellation of the caller is logged and thrown
     * again.
     */
    suspend fun sendCommand(command: DeviceCommand<*>, logFailure: Boolean): Result<Unit, DeviceCommandException> {
        val commandId = command.id
        val tag: CharSequence? = command.tag
        if (!tag.isNullOrEmpty()) {
            log.debug("Sending Matter command #$commandId $command tag:${command.tag} @ ${deviceDescription()}...")
        } else {
            log.debug("Sending Matter command #$commandId $command @ ${deviceDescription()}...")
        }
        val startTime = System.currentTimeMillis()

        val operationResult = try {
            runOperation {
                // Checks the async coroutine, so an operation cancelled before it starts does
                // nothing.
                coroutineContext.ensureActive()
                runWithCommandExecutionMutex {
                    // first() returns the replayed current device, or suspends until the first
                    // value arrives. A null device fails the command instead of waiting for one.
                    val doorLockDevice = doorLockDeviceFlow.first()
                        ?: throw DeviceOperationException("DoorLock device is not available @ ${deviceDescription()}", null, null)
                    // The hook receives the device picked here, and every command it sends back
                    // through DeviceConnection.sendCommand uses that same device.
                    commandHook.execute(DeviceConnection(command, commandId, doorLockDevice))
                    log.debug("Matter command #$commandId done in ${System.currentTimeMillis() - startTime} ms @ ${deviceDescription()}")
                }
            }
        } catch (error: CancellationException) {
            // NonCancellable lets the warning run inside the already cancelled coroutine.
            withContext(NonCancellable) {
                log.warnWithThrowable(error, "Command cancelled: #${command.id} $command")
            }
            throw error
        }

        // A success already carries Unit, so only the failure branch needs its error converted.
        @Suppress("UNCHECKED_CAST")
        var result = operationResult as Result<Unit, DeviceCommandException>
        if (operationResult.isFailure) {
            val error = operationResult.error
            result = failure(
                if (error is DeviceCommandException) error
                else DeviceCommandException("Command ${command.describe()} failed", error)
            )
        }
        if (logFailure && result.isFailure) {
            log.warnWithThrowable(result.error, "Command failed: #${command.id} $command")
        }
        return result
    }

    /**
     * isReal = false skips updating lastRealLockState. Each state is notified when it differs from
     * the cached one or more than 1000 ms have passed since it was last notified. Example: Locked
     * at t = 1000, again at t = 1500 (500 ≤ 1000, dropped), again at t = 2100 (1100 > 1000,
     * notified). The kind of notification follows which arguments are non-null, so a fresh lock
     * state passed with an unchanged door state still emits a combined DoorLockStateNotification.
     */
    private suspend fun setDoorLockState(lockState: LockState?, doorState: DoorState?, isReal: Boolean = true) {
        val timestamp = System.currentTimeMillis()
        lockStateMutex.withLock {
            // Unchanged states are notified again only after a second
            val notifyLockState = lockState != null &&
                    (lockState != this.lockState || timestamp - lockStateTimestamp > 1000L)
            val notifyDoorState = doorState != null &&
                    (doorState != cachedDoorState || timestamp - doorStateTimestamp > 1000L)

            // Real states are recorded even when they are not notified.
            if (isReal && lockState != null) {
                lastRealLockState = lockState
            }

            // The cache and its timestamp change only for a state that is actually notified, so a
            // dropped repeat does not extend the one-second window.
            if (notifyLockState || notifyDoorState) {
                if (notifyLockState) {
                    this.lockState = lockState
                    lockStateTimestamp = timestamp
                }
                if (notifyDoorState) {
                    cachedDoorState = doorState
                    doorStateTimestamp = timestamp
                }

                if (lockState != null && doorState != null) {
                    emitNotification(DoorLockStateNotification(lockState, doorState))
                } else if (lockState != null) {
                    emitNotification(LockStateNotification(lockState))
                } else if (doorState != null) {
                    emitNotification(DoorStateNotification(doorState))
                }
            }
        }
    }

    /**
     * The replay cache counts too, so waits that start after their command still see the last
     * seven notifications if they are recent enough. The underlying shared flow never completes,
     * so collectors end only by their own terminal operator or a timeout.
     */
    override fun eventsSince(sinceTimestamp: Long): Flow<Notification> =
        notifications.filter { it.notificationTimestamp >= sinceTimestamp }

    /**
     * Execution context handed to the command hook. It exposes the operation scope, this manager
     * as the event source, and the raw device id. command.id from sendCommand is passed in as
     * commandName.
     */
    inner class DeviceConnection(
        override val command: DeviceCommand<*>,
        val commandName: String,
        private val doorLockDevice: DoorLockDevice,
    ) : CommandHook.Execution {
        override val scope: CoroutineScope
            get() = operationScope
        override val connection: TimestampedEventSource
            get() = this@LockMatterManager
        override val deviceId: String
            get() = this@LockMatterManager.deviceId.id

        /**
         * Sends straight to the type dispatch, without taking commandMutex again, which the
         * calling sendCommand already holds.
         */
        override suspend fun sendCommand(command: DeviceCommand<*>) {
            handleCommand(command, doorLockDevice)
        }
    }

    /**
     * Both values are needed to observe a home device. A null homeDeviceId makes the device flow
     * emit null.
     */
    data class DeviceProperties(
        val homeDeviceId: String?,
        val matterUniqueId: MatterUniqueId?,
    )

    private companion object {
        /**
         * Shared by all instances, so every device's lines go to one logger name and are told
         * apart by deviceDescription.
         */
        private val log = LunaLoggerFactory.getLogger("LockMatterManager")
    }
}

/** The first value matching [predicate] within [timeoutMs], or null when none came in time. */
private suspend fun <T> Flow<T>.firstOrNull(timeoutMs: Long, predicate: suspend (T) -> Boolean): T? =
    withTimeoutOrNull(timeoutMs) { firstOrNull(predicate) }

/** Whether this change event answers [command] (the first commit's per-command predicates). */
private suspend fun UserChangeNotification.matches(command: ClearUserCommand) = ClearUserPredicate(command)(this)
/**
 * Each overload builds a per-command predicate and applies it to this notification. Overload
 * resolution picks the predicate from the command's static type.
 */
private suspend fun UserChangeNotification.matches(command: ClearUserCredentialCommand) = ClearUserCredentialPredicate(command)(this)
private fun UserChangeNotification.matches(command: ClearUserScheduleCommand) = ClearScheduleMatcher(command)(this)
private suspend fun UserChangeNotification.matches(command: SetUserCredentialCommand) = UserCredentialMatchPredicate(command)(this)
private suspend fun UserChangeNotification.matches(command: SetUserScheduleCommand) = UserScheduleMatchPredicate(command)(this)
