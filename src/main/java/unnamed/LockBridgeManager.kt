/*
 * Keeps one Wi-Fi bridge link to a lock and tracks its life as ConnectionState values in a
 * replaying shared flow. connectAsync starts an attempt that resolves to Ready on the first
 * non-online-status event, or to FailedToConnect. disconnectAsync, a 30 s idle timer, network and
 * device-removal observers, and the bridge status listener all tear the link down through
 * Disconnecting. Each state change goes through updateConnectionStateInternal, which cancels the
 * children of supervisorJob on Disconnecting and schedules backoff reconnects while connection
 * locks are held. Commands run through runOperation, which connects first and counts in-flight
 * work so the idle timer will not disconnect during them.
 */
package unnamed

import android.util.Log
import com.google.gson.JsonObject
import com.tallevo.device.communication.command.core.DeviceCommand as Command
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionAttemptException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.exception.DeviceCredentialException
import com.tallevo.device.communication.exception.NoConnectionCancellationException
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.notification.BridgeOnlineStatusNotification
import com.tallevo.device.communication.notification.DoorLockStateNotification
import com.tallevo.device.core.exception.DeviceException
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.exception.AugustException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext

internal class LockBridgeManager(
    private val deviceId: DeviceId,
    private val deviceDataProvider: DeviceDataProvider,
    private val bridgeAdapter: DeviceLockController,
    private val networkStateProvider: NetworkStateProvider,
    private val commandHook: CommandHook,
    private val deviceEventSink: DeviceEventListener
) : EventSource {

    /**
     * A single-threaded view of Dispatchers.Default, so coroutines launched here never run at the
     * same time as each other; the observers, reconnect delays and idle timer use it.
     */
    private val scope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))
    /**
     * Parent of every connection-bound job: the device-state subscription, the connect attempt,
     * keep-alive, status timeout and command actions. Cancelling its children ends them all
     * together.
     */
    private val supervisorJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(scope.coroutineContext + supervisorJob)

    /**
     * replay = 1 lets `current` and late collectors always read the latest state. The extra buffer
     * absorbs bursts so that the tryEmit in updateConnectionStateInternal does not fail.
     */
    private val connectionStateFlow = MutableSharedFlow<ConnectionState>(replay = 1, extraBufferCapacity = 96)
    private val connectionStateLock: Any = Any()
    /**
     * Time of the last state change other than Disconnecting; 0 until the first one, which then
     * reports no elapsed time.
     */
    private var lastStateChangeMillis: Long = 0L
    private var autoDisconnectJob: Job? = null
    private var keepAliveJob: Job? = null

    @Volatile
    private var bridgeMode: PerformanceMode? = null

    @Volatile
    private var lastKeepAliveMillis: Long = 0

    private var statusTimeoutJob: Job? = null

    @Volatile
    private var reconnectAttempts = 0

    @Volatile
    private var connectionStateListener: ((ConnectionState) -> Unit)? = null

    /**
     * replay = 7 lets a subscriber that arrives late through eventsSince still see the seven most
     * recent notifications.
     */
    private val notificationFlow =
        MutableSharedFlow<Notification>(replay = 7, extraBufferCapacity = 128)
    private val notificationParser = DeviceNotificationParser()
    private val isLegacyBridge = (bridgeAdapter is BridgeCommandStub)
    /**
     * Number of runOperation calls in progress; the idle timer disconnects only when it is zero.
     */
    private val ongoingOperationCount = AtomicInteger()
    private val connectionLocks = ConnectionLockPool(ConnectionLockListener())
    private val keepAliveIntervalMillis = 25_000L

    init {
        // Seeds the replay cache before anything reads `current`.
        connectionStateFlow.tryEmit(ConnectionState.defaultState)

        // Observers start 100 ms after construction on the serial scope, not inside the
        // constructor.
        scope.launch {
            delay(100L)
            initNetworkStateObserver()
            initDeviceRemovalObserver()
        }
    }

    // Turns lock/door status reports from the bridge into notifications
    private val statusListener = object : DeviceLockController.StateCallback {
        // A valid report with a known lock or door state becomes a REMOTE_MAPPED notification.
        // Anything else drops the link as UNREACHABLE. For example, valid with lockState Unknown
        // and doorState Unknown disconnects, but lockState Unknown with a null doorState still
        // notifies, because null is not DoorState.Unknown.
        override suspend fun onLockStateReceived(valid: Boolean, lockState: LockState?, doorState: DoorState?) {
            if (valid && lockState != null && (lockState != LockState.Unknown || doorState != DoorState.Unknown)) {
                val notification = DoorLockStateNotification(lockState, doorState)
                notification.source = Notification2.NotificationSource.REMOTE_MAPPED
                notification.sourceJson = ""
                onNotificationReceived(notification)
                return
            }
            disconnectAsync(DisconnectionReason.UNREACHABLE)
        }
    }

    /**
     * Suspends until the state flow reaches Ready, bounded by timeoutMillis.
     */
    suspend fun awaitConnectionState(timeoutMillis: Long = 25_000L): ConnectionState.Ready {
        return awaitConnectionReady(connectionStateFlow, timeoutMillis)
    }

    /**
     * Cancels the connection-bound jobs, then waits at most 1 s for them to finish; it only logs
     * if they do not finish in time.
     */
    suspend fun cancelConnectionJobs() {
        supervisorJob.cancelChildren()
        val timeout = withTimeoutOrNull(1_000L) {
            supervisorJob.children.forEach { it.join() }
        }
        if (timeout == null)
            LOG.warn("Timeout while waiting for connection supervisor job to complete")
    }

    /**
     * A caller-initiated connect resets the backoff count. Reconnects driven by locks pass true so
     * the count keeps growing across failures.
     */
    fun connectAsync(autoReconnection: Boolean = false) {
        if (!autoReconnection) {
            reconnectAttempts = 0
        }

        synchronized(connectionStateLock) {
            val currentState = connectionStateFlow.current
            // An attempt in progress or a live link is not restarted; only the 30 s idle timer is
            // pushed back.
            when {
                currentState is ConnectionState.Connecting ||
                        currentState.isConnectedState(false) -> {
                    restartAutoDisconnectJob()
                }

                else -> {
                    updateConnectionStateInternal(ConnectionState.Connecting)

                    if (!isLegacyBridge) {
                        lastKeepAliveMillis = 0L

                        // The bridge's JSON event stream runs in coroutineScope, so the next
                        // Disconnecting cancels it.
                        bridgeAdapter.observeDeviceState(deviceId)
                            .onEach { json -> onNotificationDataReceived(json) }
                            .launchIn(coroutineScope)
                        coroutineScope.launch {
                            // With no network the attempt fails at once as LINK_UNAVAILABLE,
                            // without contacting the bridge.
                            if (networkStateProvider.getNetworkState() != ConnectivityState.ONLINE) {
                                updateConnectionStateInternal(ConnectionState.Disconnecting(DisconnectionReason.FAILED_TO_CONNECT))
                                try {
                                    // The finally guarantees FailedToConnect is published even if
                                    // waiting for the jobs throws.
                                    cancelConnectionJobs()
                                } finally {
                                    updateConnectionStateInternal(ConnectionState.FailedToConnect(DisconnectionReason.LINK_UNAVAILABLE))
                                }
                                return@launch
                            }

                            val result: Result<Unit, Throwable> = try {
                                // Stored so that commands, keep-alive and the HYPER status timeout
                                // use the same mode for this link.
                                val bridgeMode = getBridgeMode(deviceId)
                                this@LockBridgeManager.bridgeMode = bridgeMode
                                LOG.debug("Connecting to the lock - bridgeMode=$bridgeMode @ ${describeLock()}...")
                                // Starts the idle timer now, so an attempt nobody uses is dropped
                                // after 30 s.
                                restartAutoDisconnectJob()

                                val connectResult = bridgeAdapter.connectDevice(deviceId, bridgeMode, statusListener)
                                if (connectResult.isSuccess) {
                                    lastKeepAliveMillis = System.currentTimeMillis()
                                    // Only HYPER links get the keep-alive daemon; FAST links rely
                                    // on the idle timer alone.
                                    if (bridgeMode == PerformanceMode.HYPER) {
                                        startKeepConnectionAliveDaemon()
                                    }
                                    // The Connected state is set by the first event other than a
                                    // bridge online status in onNotificationReceived. This waits
                                    // up to 25 s for it.
                                    awaitConnectionState()
                                }
                                // A successful connect whose wait for Ready times out still yields
                                // the TimeoutCancellationException from the catch below, so it is
                                // reported as a failure.
                                connectResult
                            } catch (t: Throwable) {
                                // Real cancellation propagates; a timeout is treated as a failed
                                // attempt.
                                if (t is CancellationException && t !is TimeoutCancellationException)
                                    throw t

                                failure(t)
                            }

                            if (result.isFailure) {
                                val error = result.error
                                // Maps the error onto the final reason: a missing device or bridge
                                // gives INIT_FAILED, a connection-attempt error gives TIMEOUT,
                                // another connection error gives FAILED_TO_CONNECT, and anything
                                // else gives UNKNOWN. The Disconnecting step always uses
                                // FAILED_TO_CONNECT.
                                val reason = when (error) {
                                    is DeviceNotFoundException -> {
                                        LOG.warnWithThrowable(error, "Can't connect to the bridge")
                                        DisconnectionReason.INIT_FAILED
                                    }
                                    is DeviceConnectionAttemptException -> DisconnectionReason.TIMEOUT
                                    is DeviceConnectionException -> {
                                        LOG.warnWithThrowable(error, "Can't connect to the bridge")
                                        DisconnectionReason.FAILED_TO_CONNECT
                                    }
                                    else -> {
                                        LOG.errorWithThrowable(error, "Can't connect to the bridge")
                                        DisconnectionReason.UNKNOWN
                                    }
                                }
                                updateConnectionStateInternal(ConnectionState.Disconnecting(DisconnectionReason.FAILED_TO_CONNECT))
                                try {
                                    cancelConnectionJobs()
                                } finally {
                                    updateConnectionStateInternal(ConnectionState.FailedToConnect(reason))
                                }
                            }
                        }
                    } else {
                        // When the adapter is BridgeCommandStub, no connection is possible. The
                        // state passes straight through Disconnecting to
                        // FailedToConnect(NOT_SUPPORTED), which reconnectIfLocksHeld ignores.
                        LOG.error("Can't connect - the current August SDK configuration doesn't support Wi-Fi bridges")
                        updateConnectionStateInternal(ConnectionState.Disconnecting(DisconnectionReason.FAILED_TO_CONNECT))
                        updateConnectionStateInternal(ConnectionState.FailedToConnect(DisconnectionReason.NOT_SUPPORTED))
                    }
                }
            }
        }
    }

    suspend fun connectAndWait() {
        connectAsync()
        awaitConnectionState()
    }

    fun describeLock() = "${deviceId.id} / ${deviceId.type}"


    fun disconnectAsync(reason: DisconnectionReason) {
        synchronized(connectionStateLock) {
            val currentState = connectionStateFlow.current
            // Only a link being set up or already up is torn down, so repeated calls during
            // Disconnecting do nothing. The Disconnecting update cancels the jobs; Disconnected is
            // published after they have been joined.
            if (currentState is ConnectionState.Connecting ||
                currentState.isConnectedState(false)
            ) {
                updateConnectionStateInternal(ConnectionState.Disconnecting(reason))
                scope.launch(Dispatchers.IO) {
                    cancelConnectionJobs()
                    updateConnectionStateInternal(ConnectionState.Disconnected(reason))
                }
            }
        }
    }

    /**
     * FAST unless the lock reports ConcurrentBle with more than one connection. In that case the
     * mode comes from the paired bridge's SupportedBridgeMode property, and is FAST if that
     * property is absent. A missing lock, bridge id or bridge record throws
     * DeviceNotFoundException, which connectAsync maps to INIT_FAILED.
     */
    suspend fun getBridgeMode(lockId: DeviceId): PerformanceMode {
        val capabilities = deviceDataProvider.getDeviceCapabilitiesOrNull(lockId)
        val concurrentBle = capabilities?.findCapability(Capability.ConcurrentBle::class.java)
        return if (concurrentBle == null || concurrentBle.maxConnections <= 1) {
            PerformanceMode.FAST
        } else {
            val device = deviceDataProvider.getDeviceInfoOrNull(lockId) ?: throw DeviceNotFoundException("Device $lockId not found")
            val bridgeId = device.deviceIds()?.firstOrNull { it.type == DeviceType.BRIDGE }
                ?: throw DeviceNotFoundException("There is no paired bridge")
            val bridge = deviceDataProvider.getDeviceInfoOrNull(bridgeId) ?: throw DeviceNotFoundException("Device $bridgeId not found")
            val supportedBridgeMode = bridge.properties.get(SupportedBridgeMode::class.java)
            supportedBridgeMode?.mode ?: PerformanceMode.FAST
        }
    }

    fun getActiveConnectionLocks() = connectionLocks.value

    fun getDeviceId() = deviceId

    fun initDeviceRemovalObserver() {
        // Reacts once per transition to "device absent": the distinctUntilChanged and filter
        // ignore repeated nulls and any reappearance.
        deviceDataProvider.observeDevice(deviceId)
            .map { device -> device == null }
            .distinctUntilChanged()
            .filter { isRemoved -> isRemoved }
            .onEach {
                val currentState = connectionStateFlow.current
                if (currentState is ConnectionState.Connecting
                    || currentState.isConnectedState(false)
                ) {
                    LOG.info("Disconnecting from device upon its removal or user log out @ ${describeLock()}...")
                    disconnectAsync(DisconnectionReason.CLIENT)
                }
            }
            .launchIn(scope)
    }

    fun initNetworkStateObserver() {
        // Going online reconnects only when connection locks are held. Going blocked or offline
        // drops the link as TERMINATE_LOCAL_HOST, a reason that resets the backoff count.
        networkStateProvider.observeNetworkState()
            .onEach { state ->
                when (state) {
                    ConnectivityState.ONLINE -> reconnectIfLocksHeld()
                    ConnectivityState.BLOCKED,
                    ConnectivityState.OFFLINE -> {
                        disconnectAsync(DisconnectionReason.TERMINATE_LOCAL_HOST)
                    }
                }
            }
            .launchIn(scope)
    }

    /**
     * Each lock held keeps the link wanted; the pool reports counts back through
     * ConnectionLockListener.
     */
    fun acquireConnectionLock(tag: String, connectionPriority: ConnectionPriority, loggable: Boolean) =
        connectionLocks.createLock(tag, connectionPriority, loggable)

    /**
     * Forwards the pool's acquire and release counts into the reconnect and idle-timer logic of
     * this manager.
     */
    inner class ConnectionLockListener : ConnectionLockPool.LockContract {
        override val logger = LOG

        override fun description() = describeLock()

        override fun reportReleased(count: Int) {
            onConnectionLockRemoved(count)
        }

        override fun reportAcquired(count: Int) {
            onConnectionLockAdded(count)
        }
    }

    fun getConnectionStateFlow(): SharedFlow<ConnectionState> {
        return connectionStateFlow
    }

    /**
     * A newly held lock resets the backoff and connects at once if the link is down.
     */
    protected fun onConnectionLockAdded(count: Int) {
        reconnectAttempts = 0
        reconnectIfLocksHeld()
    }

    protected fun onConnectionLockRemoved(count: Int) {
        // Releasing the last lock starts the 30 s countdown to an idle disconnect rather than
        // disconnecting at once.
        if (count == 0)
            restartAutoDisconnectJob()
    }

    suspend fun onNotificationDataReceived(json: JsonObject) {
        if (DeveloperSettings.defaultInstance.debugLogging)
            LOG.verbose("onNotificationDataReceived() @ ${describeLock()}: $json")

        // One JSON payload may expand into several notifications; each one goes through the same
        // state handling in order.
        notificationParser.parseRemoteJsonNotification(json).forEach { expandedNotification ->
            onNotificationReceived(expandedNotification)
        }
    }

    suspend fun onNotificationReceived(notification: BaseEvent) {
        val logLevel = notification.logLevel
        if (LOG.isLoggable(logLevel))
            LOG.log(logLevel, "onNotificationReceived() @ ${describeLock()}: $notification, source=${notification.source}")

        when (notification) {
            // Any event other than a bridge online status proves the link. It promotes Connecting
            // to Ready, which wakes awaitConnectionState, and in HYPER mode it restarts the 35 s
            // silence timeout.
            !is BridgeOnlineStatusNotification -> {
                synchronized(connectionStateLock) {
                    val currentState = connectionStateFlow.current
                    // Any other event from the bridge proves the link, promoting Connecting to
                    // Connected.
                    if (currentState is ConnectionState.Connecting) {
                        updateConnectionStateInternal(ConnectionState.Ready(AccessLevel3.Normal))
                    }
                    if (bridgeMode == PerformanceMode.HYPER) {
                        restartStatusTimeoutDisconnectionJob()
                    }
                }
            }
            is BridgeOnlineStatusNotification -> {
                if (notification.isOnline) {
                    // An online report only triggers a reconnect when the current state is a
                    // ReasonState; an offline report disconnects as BRIDGE_OFFLINE, which has its
                    // own backoff.
                    if (connectionStateFlow.current is ConnectionState.ReasonState) {
                        reconnectIfLocksHeld()
                    }
                } else
                    disconnectAsync(DisconnectionReason.BRIDGE_OFFLINE)
            }
        }

        // Emitted after the state handling, so a subscriber sees the notification only once Ready
        // has been published.
        notificationFlow.emit(notification)
    }

    override fun eventsSince(sinceTimestamp: Long): Flow<Notification> {
        // Keeps only notifications stamped at or after sinceTimestamp, including ones still in the
        // replay cache.
        return notificationFlow.filter { it.notificationTimestamp >= sinceTimestamp }
    }

    fun reconnectIfLocksHeld(disconnectionReason: DisconnectionReason? = null) {
        // NOT_SUPPORTED would fail again the same way, so no reconnect is tried.
        if (disconnectionReason == DisconnectionReason.NOT_SUPPORTED) {
            return
        }

        // Holds the monitor of the current locks collection, the same one the idle timer takes, so
        // the emptiness check and the connect decision do not interleave with it.
        synchronized(connectionLocks.value) {
            val locks = connectionLocks.value

            if (locks.isNotEmpty()) {
                LOG.verbose("Reconnecting to ${describeLock()} because of connection locks: ${locks.map { it.tag }}...")
                connectAsync(autoReconnection = true)
            }
        }
    }

    /**
     * Waits on the serial scope before the lock check; 350 ms is the default used for reasons with
     * no backoff.
     */
    fun scheduleReconnect(disconnectionReason: DisconnectionReason? = null, delay: Long = 350) {
        scope.launch {
            delay(delay)
            reconnectIfLocksHeld(disconnectionReason)
        }
    }

    fun getBridgeModeOrThrow() = bridgeMode ?: throw IllegalStateException("bridgeMode is null")

    @Synchronized
    fun restartAutoDisconnectJob() {
        autoDisconnectJob?.cancel()
        // Replaces any pending timer, so the disconnect happens 30 s after the most recent
        // restart: after a connect, after each operation, and after the last lock is released.
        autoDisconnectJob = scope.launch {
            delay(30_000)

            // Read before connectionStateLock is taken, the order in which a caller acquiring a
            // lock takes them; a lock acquired in between reconnects after Disconnected.
            val locks = connectionLocks.value
            synchronized(connectionStateLock) {
                val idle = synchronized(locks) {
                    (ongoingOperationCount.get() == 0)
                            && locks.isEmpty()
                }
                // Disconnects only when no runOperation is in flight and no connection lock is
                // held; otherwise the timer just ends until something restarts it.
                if (idle)
                    disconnectAsync(DisconnectionReason.CLIENT_INACTIVITY)
            }
        }
    }

    protected fun restartStatusTimeoutDisconnectionJob() {
        statusTimeoutJob?.cancel()
        // Runs in coroutineScope, so a Disconnecting cancels it. 35 s is longer than the 25 s
        // keep-alive interval, so on a healthy HYPER link the next event restarts it first.
        statusTimeoutJob = coroutineScope.launch {
            delay(35_000)

            disconnectAsync(DisconnectionReason.TIMEOUT)
        }
    }

    /**
     * Connects and waits for Ready, then runs the action as a child of supervisorJob, so a
     * Disconnecting cancels it along with the connection. Failures, including a Ready timeout,
     * come back as DeviceException; other Throwables are wrapped.
     */
    suspend fun <T : Any?> runOperation(action: suspend () -> T): Result<T, DeviceException> {
        val res: Result<T, Throwable> = try {
            // Counted before connecting, so the idle timer cannot drop the link while this call
            // waits for it.
            ongoingOperationCount.incrementAndGet()
            try {
                connectAndWait()
                success(coroutineScope.async { action() }.await())
            } finally {
                if (ongoingOperationCount.decrementAndGet() < 0)
                    throw IllegalStateException("ongoingOperationCount is negative")

                // Each finished operation, successful or not, pushes the idle disconnect 30 s
                // further out.
                restartAutoDisconnectJob()
            }
        } catch (t: Throwable) {
            if (t is CancellationException && t !is TimeoutCancellationException)
                throw t

            failure(t)
        }

        return if (res.isFailure) {
            val error = res.error
            val newError = if (error is DeviceException) {
                error
            } else {
                DeviceException("Operation failed", error)
            }

            failure(newError)
        } else {
            @Suppress("UNCHECKED_CAST")
            res as Result<T, DeviceException>
        }
    }

    suspend fun sendCommand(
        command: Command<*>,
        logFailure: Boolean
    ): Result<Unit, DeviceCommandException> {
        val commandId = command.id
        if (command.tag.isNullOrEmpty()) {
            LOG.info("Sending Wi-Fi command #${commandId} $command @ ${describeLock()}...")
        } else {
            LOG.info("Sending Wi-Fi command #${commandId} $command tag:${command.tag} @ ${describeLock()}...")
        }

        val startTime = System.currentTimeMillis()

        var result = try {
            runOperation {
                if (isLegacyBridge)
                    throw AugustException("The current August SDK configuration doesn't support Wi-Fi bridges")

                coroutineContext.ensureActive()

                // Adds a second log line when more than 1 s passed between sending and execution,
                // for example while the connection was being set up.
                if (System.currentTimeMillis() - startTime > 1_000)
                    LOG.debug("Executing command #${commandId} ${command.commandName} @ ${describeLock()}...")

                val ctx = CommandContext(command, command.commandName)
                command.executeOnWiFi(ctx)

                // A command counts as traffic, so the keep-alive daemon waits another full
                // interval after it.
                lastKeepAliveMillis = System.currentTimeMillis()
            }
        } catch (e: CancellationException) {
            withContext(NonCancellable) {
                command.onFailure(e)
            }
            throw e
        }

        if (result.isFailure) {
            val e = result.error
            // runOperation only fails with DeviceException, so the cast holds; other errors get a
            // command-named wrapper.
            val newError = if (e is DeviceCommandException) {
                e
            } else {
                val name = command.commandName
                DeviceCommandException("Command $name failed", e as DeviceException)
            }

            result = failure(newError)
        }

        if (logFailure && result.isFailure) {
            val e = result.error as DeviceCommandException
            LOG.warnWithThrowable(e, "Command failed: #${command.id} $command")
        }

        @Suppress("UNCHECKED_CAST")
        return result as Result<Unit, DeviceCommandException>
    }

    suspend fun sendKeepConnectionAlive(): Result<Unit, DeviceCommandException> {
        LOG.verbose("Sending keep alive request @ ${describeLock()}...")

        // A STATUS operation in the mode chosen at connect time; it throws IllegalStateException
        // if no connect ever set the mode.
        val result = bridgeAdapter.performLockOperation(deviceId, DeviceCommand.STATUS, getBridgeModeOrThrow())
        if (result.isSuccess)
            lastKeepAliveMillis = System.currentTimeMillis()
        return result
    }

    /**
     * The single point for every state change; it runs under connectionStateLock, so transitions
     * are ordered and duplicates are ignored.
     */
    protected fun updateConnectionStateInternal(state: ConnectionState) {
        synchronized(connectionStateLock) {
            val currentState = connectionStateFlow.current

            if (currentState == state)
                return@synchronized

            val now = System.currentTimeMillis()
            // Disconnecting does not reset the timestamp, so the state after it reports time since
            // the previous state. For example, Ready at t = 0, Disconnecting at 5000 and
            // Disconnected at 5200 log 5000 ms and then 5200 ms.
            val elapsedMillis = if (lastStateChangeMillis > 0)
                now - lastStateChangeMillis
            else
                0

            if (elapsedMillis > 0) {
                LOG.info("Wi-Fi connection state changed: $state, was: $currentState, time: $elapsedMillis ms @ ${describeLock()}")
            } else {
                LOG.info("Wi-Fi connection state changed: $state, was: $currentState @ ${describeLock()}")
            }

            if (state !is ConnectionState.Disconnecting) {
                this.lastStateChangeMillis = now
            }

            // The listener sees the new state before collectors of the flow do.
            connectionStateListener?.invoke(state)

            if (!connectionStateFlow.tryEmit(state)) {
                throw IllegalStateException("Can't emit connection status")
            } else {
                if (state is ConnectionState.Disconnecting) {
                    // Cancels all commands still waiting for the connection
                    supervisorJob.cancelChildren(NoConnectionCancellationException(state.reason))

                    // Client, inactivity and local-host reasons reset the backoff; other reasons
                    // count as one more failed attempt.
                    reconnectAttempts = when (state.reason) {
                        DisconnectionReason.CLIENT,
                        DisconnectionReason.CLIENT_INACTIVITY,
                        DisconnectionReason.TERMINATE_LOCAL_HOST -> 0
                        else -> reconnectAttempts + 1
                    }
                } else if (state is ConnectionState.ReasonState) {
                    when (val disconnectionReason = state.reason) {
                        DisconnectionReason.BRIDGE_OFFLINE -> {
                            // The attempt index is one less than the count, so the first failure
                            // waits the base delay. For example, reconnectAttempts = 6 gives 1000
                            // shl 5 = 32000, clamped to 30000 ms.
                            val delay = backoffDelay(
                                attempt = (reconnectAttempts - 1).coerceAtLeast(0),
                                base = 1000,
                                max = 30_000L
                            )
                            if (LOG.isLoggable(Log.VERBOSE))
                                LOG.verbose("Delaying reconnection: $delay ms (attempt=$reconnectAttempts) after $disconnectionReason @ ${describeLock()}")

                            scheduleReconnect(state.reason, delay)
                        }
                        DisconnectionReason.TIMEOUT,
                        DisconnectionReason.FAILED_TO_CONNECT -> {
                            // With reconnectAttempts = 3, the delay is 500 shl 2 = 2000 ms, within
                            // the 500 to 15000 ms range.
                            val delay = backoffDelay(
                                attempt = (reconnectAttempts - 1).coerceAtLeast(0),
                                base = 500,
                                max = 15_000L
                            )
                            if (LOG.isLoggable(Log.VERBOSE))
                                LOG.verbose("Delaying reconnection: $delay ms (attempt=$reconnectAttempts) after $disconnectionReason @ ${describeLock()}")

                            scheduleReconnect(state.reason, delay)
                        }
                        else -> scheduleReconnect(state.reason)
                    }
                } else if (state is ConnectionState.Ready) {
                    // A proven link clears the backoff count.
                    reconnectAttempts = 0
                }

                // Published for every change that was actually emitted, with the previous state
                // and the elapsed time computed above.
                deviceEventSink.onEvent(
                    ConnectionStateEvent(
                        deviceId,
                        ConnectionType.WIFI,
                        state,
                        currentState,
                        elapsedMillis,
                        0
                    )
                )
            }
        }
    }

    fun setConnectionStateListener(listener: (ConnectionState) -> Unit) {
        this.connectionStateListener = listener
    }

    @Synchronized
    fun startKeepConnectionAliveDaemon() {
        // At most one daemon runs; a second call while it is active returns without starting
        // another.
        keepAliveJob?.takeIf { it.isActive }?.let {
            return
        }

        keepAliveJob = coroutineScope.launch {
            do {
                check(keepAliveIntervalMillis > 0)

                var timeElapsed: Long
                // Recomputes the remaining wait after each sleep, so traffic in between postpones
                // the ping. For example, with the last traffic 10 s ago the daemon sleeps 15 s; if
                // a command ran in the meantime, the new remainder is positive and it sleeps
                // again.
                do {
                    // Pauses the countdown until the link is Ready.
                    awaitConnectionState(-1L)
                    timeElapsed = if (lastKeepAliveMillis > 0) {
                        keepAliveIntervalMillis - (System.currentTimeMillis() - lastKeepAliveMillis)
                    } else {
                        keepAliveIntervalMillis
                    }
                    delay(timeElapsed)
                } while (timeElapsed > 0)

                ensureActive()

                val sent = sendKeepConnectionAlive()
                if (sent.isFailure) {
                    val e = sent.error as DeviceCommandException
                    LOG.debugWithThrowable(e, "Can't send keep alive request")
                    // A credential failure ends the daemon for good; other failures retry after 1
                    // s.
                    val causeOrNull = e.findCause(DeviceCredentialException::class.java) { _ -> true }
                    if (causeOrNull != null) {
                        return@launch
                    }
                    delay(1000)
                }
            } while (isActive)
        }
    }

    companion object Companion {
        private val LOG = LoggerRegistry.getLogger("LockBridgeManager")
    }

    inner class CommandContext(
        val command: Command<*>,
        val commandName: String,
    ) : OperationSource {
        /**
         * Numbers the bridge operations of one command 1, 2, 3 and so on for the hook.
         */
        val counter = AtomicInteger()

        override val scope: CoroutineScope
            get() = coroutineScope

        override val source: EventSource
            get() = this@LockBridgeManager

        override val deviceId: String
            get() = this@LockBridgeManager.deviceId.id

        /**
         * Reports the operation to commandHook, then performs it on the bridge in the current
         * mode.
         */
        override suspend fun executeOperation(operation: DeviceCommand) {
            commandHook.onCommandSent(this@LockBridgeManager.deviceId, command, ConnectionType.WIFI, counter.incrementAndGet())

            // A failed operation throws into the command's executeOnWiFi.
            bridgeAdapter.performLockOperation(this@LockBridgeManager.deviceId, operation, getBridgeModeOrThrow())
                .getOrThrow()
        }
    }
}

/** Exponential backoff: [base] ms doubled per [attempt] (0 = first), never more than [max] ms. */
private fun backoffDelay(attempt: Int, base: Long, max: Long): Long =
    (base shl attempt.coerceAtMost(30)).coerceIn(base, max)
