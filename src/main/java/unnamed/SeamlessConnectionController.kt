/*
 * Keeps device connections alive according to keep-alive requests that callers register and later
 * dispose. Requests go into a state flow, are debounced and combined with the app state, and
 * become one rule per device in effectiveRules. A scan step then turns each change in those rules
 * into activate or deactivate calls on a per-device watchdog. Each watchdog runs one coroutine
 * that watches available and connected transports and holds or releases connection locks through
 * setKeepAlive. Watchdog coroutines are serialized by a mutex, so a replaced job finishes its
 * cleanup before the next one starts.
 */
package unnamed

import androidx.annotation.GuardedBy
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

@OptIn(ExperimentalCoroutinesApi::class)
class SeamlessConnectionController(
    private val deviceConnectionService: DeviceConnectionService,
    private val deviceDataProvider: DeviceDataProvider,
    appStateProvider: AppStateProvider,
) {
    /**
     * Shared by the request pipeline and every watchdog job, so cancelling a watchdog's job does
     * not stop the pipeline.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Holds the live requests; requestKeepAlive adds one and its Disposable removes that same
     * instance.
     */
    private val keepAliveItems = MutableStateFlow<List<KeepAliveItem>>(listOf())

    /**
     * Read and written only inside synchronized(watchdogs) in watchdogFor and findWatchdog;
     * entries are created on demand and reused for later activations.
     */
    @GuardedBy("itself")
    private val watchdogs = HashMap<DeviceId, KeepAliveWatchdog>()

    init {
        // Bursts of request changes within 250 ms collapse into a single recomputation, and any
        // app state change recomputes with the latest requests.
        keepAliveItems
            .debounce(250)
            .combine(appStateProvider.appStateFlow) { items, appState -> effectiveRules(items, appState) }
            .distinctUntilChanged()
            .scan(mapOf<DeviceId, KeepAliveRule>()) { previous, current ->
                (previous.keys + current.keys).forEach { deviceId ->
                    if (current[deviceId] == null) {
                        // disable
                        findWatchdog(deviceId)?.deactivate()
                    }
                }
                // A device whose rule has no usable connections is deactivated rather than
                // activated; for example a request only for BLE while the Bluetooth permission is
                // missing yields an empty set.
                current.forEach { (deviceId, rule) ->
                    if (rule.connections.isNotEmpty()) {
                        // enable
                        watchdogFor(deviceId).activate(rule)
                    } else {
                        findWatchdog(deviceId)?.deactivate()
                    }
                }
                // The returned map becomes previous for the next emission, which is how devices
                // that vanish from the rules get deactivated.
                return@scan current
            }
            .launchIn(scope)
    }

    /**
     * Merges every request that names a device into one rule for that device, after dropping
     * requests the app state does not allow.
     */
    private fun effectiveRules(
        items: List<KeepAliveItem>,
        appState: AppState,
    ): Map<DeviceId, KeepAliveRule> {
        // Logged-out state or no requests means no device keeps any connection.
        if (!appState.isLoggedIn || items.isEmpty()) {
            return mapOf()
        }
        // While the app is inactive only Always requests count; WhenAppActive ones are ignored
        // until it becomes active again.
        val effectiveItems = if (appState.isActive) {
            items
        } else {
            items.filter { it.rule == KeepAliveRuleType.Always }
        }
        if (effectiveItems.isEmpty()) {
            return mapOf()
        }
        // Without the Bluetooth permission BLE is removed from every requested and preferred set
        // below.
        val allConnections = if (appState.isBluetoothPermissionGranted) {
            ALL_CONNECTIONS
        } else {
            ALL_CONNECTIONS - ConnectionType.BLE
        }
        // Regroups requests by device: a request naming two devices contributes to both devices'
        // rules.
        val deviceIds = effectiveItems
            .flatMap { item -> item.deviceIds.map { deviceId -> Pair(deviceId, item) } }
            .groupBy(keySelector = { it.first }, valueTransform = { it.second })
        return deviceIds
            .mapValues { entry ->
                val types = EnumSet.noneOf(ConnectionType::class.java)
                // Example: request A is WhenAppActive, KeepBest(BLE, false) on BLE and WIFI for
                // d1; request B is Always, KeepAll on WIFI for d1 and d2. Active with permission,
                // d1 gets connections {BLE, WIFI}, preferred {BLE}, fastSwitching true because of
                // B. Inactive, only B counts and d1 gets {WIFI}, preferred {}, fastSwitching true.
                val preferredTypes = EnumSet.noneOf(ConnectionType::class.java)
                // Becomes true if any merged request asks for it; KeepAll counts as fast
                // switching.
                var fastSwitching = false
                for (item in entry.value) {
                    fastSwitching = when (val mode = item.mode) {
                        ConnectionMode.KeepAll -> true
                        is ConnectionMode.KeepBest -> {
                            preferredTypes.add(mode.preferredConnection)
                            fastSwitching || mode.fastSwitching
                        }
                    }
                    // enable requested types for keeping alive
                    types.addAll(item.connections)
                }
                // Requested types are cut down to what is allowed.
                val connections = types.intersect(allConnections)
                KeepAliveRule(
                    preferredConnections = preferredTypes.intersect(allConnections),
                    fastSwitching = fastSwitching,
                    connections = connections,
                )
            }
            .also {
                if (scopedLogger.isLoggable(2)) {
                    scopedLogger.debug("Effective keep-alive rules: $it")
                }
            }
    }

    /**
     * Creates the watchdog on first use, so activation always has one to work with.
     */
    private fun watchdogFor(deviceId: DeviceId): KeepAliveWatchdog = synchronized(watchdogs) {
        watchdogs.getOrPut(deviceId) { KeepAliveWatchdog(deviceId) }
    }

    /**
     * Returns null for a device that was never activated, so deactivation is skipped for it.
     */
    private fun findWatchdog(deviceId: DeviceId): KeepAliveWatchdog? = synchronized(watchdogs) {
        watchdogs[deviceId]
    }

    /**
     * Per-device result of effectiveRules; equality matters because activate returns early when
     * the rule is unchanged.
     */
    data class KeepAliveRule(
        val preferredConnections: Set<ConnectionType>,
        val fastSwitching: Boolean,
        val connections: Set<ConnectionType>,
    )

    /**
     * Owns the connection locks for one device. activate and deactivate run under the watchdog's
     * monitor, and the launched job manages the locks through setKeepAlive.
     */
    inner class KeepAliveWatchdog internal constructor(val deviceId: DeviceId) {
        /**
         * Non-null while a rule is in force; the job's finally block reads it to decide whether to
         * release every lock.
         */
        @Volatile
        private var activeRule: KeepAliveRule? = null

        /**
         * Used to skip the startup BLE wait when the watchdog is reactivated within 3 s of being
         * deactivated.
         */
        @Volatile
        private var lastDeactivatedAt: Long = 0L

        /**
         * Replaced or cleared only inside the synchronized activate and deactivate.
         */
        private var watchdogJob: Job? = null
        /**
         * Stays 0 until initialize runs, then at least 1.
         */
        private var maxConnections = 0
        /**
         * At most one acquired lock per connection type, keyed by type and changed only while
         * holding the watchdog's monitor.
         */
        private val connectionHandles =
            EnumMap<ConnectionType, Connection>(ConnectionType::class.java)
        /**
         * Set once and never reset, so initialize runs in the first job only and later jobs reuse
         * maxConnections.
         */
        private val probeInFlight = AtomicBoolean(false)
        /**
         * A new job waits here until the cancelled job, including its finally block, has left the
         * lock.
         */
        private val mutex = Mutex()

        @Synchronized
        fun activate(rule: KeepAliveRule) {
            // An equal rule keeps the running job and its locks untouched.
            if (activeRule == rule) {
                return
            }
            if (logger.isLoggable(2)) {
                logger.debug("Activating keep-alive watchdog rule: $rule, was: $activeRule @ $deviceId")
            }
            // The old job is cancelled, but its cleanup still runs before the new one takes the
            // mutex.
            watchdogJob?.cancel()
            watchdogJob = scope.launch {
                mutex.withLock {
                    var connectionManager: ConnectableDevice? = null
                    try {
                        if (probeInFlight.compareAndSet(false, true)) {
                            // device capabilities are loaded only once per watchdog
                            withContext(NonCancellable) {
                                // Runs even if the job is cancelled meanwhile, so maxConnections
                                // is always filled in before runWatchdog reads it.
                                initialize()
                            }
                        }

                        connectionManager = deviceConnectionService.getConnectionManager(deviceId)

                        // Suspends until the job is cancelled; it only returns early on failure.
                        runWatchdog(connectionManager, rule)
                    } finally {
                        if (connectionManager != null) {
                            synchronized(this@KeepAliveWatchdog) {
                                // Locks are released only when the watchdog was deactivated. When
                                // a new rule replaced this job, the locks stay held and the next
                                // job's setKeepAlive changes only the types that differ. Because
                                // activate sets activeRule while still holding this monitor, this
                                // check sees the new rule.
                                if (activeRule == null) {
                                    setKeepAlive(connectionManager, keepConnections = setOf())
                                }
                            }
                        }
                    }
                }
            }
            // Set after the launch but still under the monitor, so the job's finally block cannot
            // see the old value.
            activeRule = rule
        }

        @Synchronized
        fun deactivate() {
            if (logger.isLoggable(2)) {
                logger.debug("Deactivating keep-alive watchdog @ $deviceId")
            }
            activeRule = null
            watchdogJob?.cancel()
            watchdogJob = null
            // Feeds the 3 s check in runWatchdog that skips the startup delay on quick
            // reactivation.
            lastDeactivatedAt = System.currentTimeMillis()
        }

        private suspend fun initialize() {
            // Falls back to 1 when capabilities or the concurrent BLE capability are missing,
            // which makes the device count as single-connection.
            maxConnections =
                deviceDataProvider.getDeviceCapabilitiesOrNull(deviceId)?.let { settings ->
                    settings.findCapability(Capability.ConcurrentBle::class.java)?.let { bleCapability ->
                        bleCapability.maxConnections
                    }
                } ?: 1
        }

        /**
         * Keeps preferred locked and adds one probe type at a time; it suspends until cancelled
         * only when it has to cycle through probes.
         */
        private suspend fun probeConnections(
            connectionManager: ConnectableDevice,
            probe: List<ConnectionType>,
            preferred: Set<ConnectionType> = emptySet(),
            connected: Set<ConnectionType> = emptySet(),
        ) {
            // With nothing to probe only the preferred types stay locked.
            if (probe.isEmpty()) {
                if (scopedLogger.isLoggable(2)) {
                    scopedLogger.debug("Probing connections: $probe - fast path: no probes / preferred=$preferred @ $deviceId")
                }
                setKeepAlive(connectionManager, keepConnections = preferred)
                return
            }
            // A probe type that is already connected is kept with no cycling; the first match in
            // probe order wins.
            val priority = probe.intersect(connected).firstOrNull()
            if (priority != null) {
                // fast path...
                if (scopedLogger.isLoggable(2)) {
                    scopedLogger.debug("Probing connections: $priority - fast path: already connected / preferred=$preferred @ $deviceId")
                }
                setKeepAlive(connectionManager, keepConnections = preferred + priority)
                return
            }

            // cycle through the probes until this coroutine is cancelled
            var i = 0
            while (true) {
                // Cycles through the list: with probe [BLE, WIFI], attempts 1, 2 and 3 lock BLE,
                // WIFI and BLE again, each held for 10 s alongside the preferred types.
                val probeType = probe[i++ % probe.size]

                if (scopedLogger.isLoggable(2)) {
                    scopedLogger.debug("Probing connections: attempt=$i, probe=$probeType*$probe, preferred=$preferred, connected=$connected @ $deviceId")
                }

                setKeepAlive(connectionManager, keepConnections = preferred + probeType)
                delay(10000)
            }
        }

        private suspend fun runWatchdog(
            connectionManager: ConnectableDevice,
            rule: KeepAliveRule,
        ) {
            // the device can hold more than one connection at once
            val multiConnection = maxConnections > 1
            // Fast switching needs a rule asking for it and a device that can hold more than one
            // connection; otherwise the single-connection logic below applies.
            val fastSwitching = rule.fastSwitching && multiConnection

            val createdAt = System.currentTimeMillis()

            // collectLatest cancels the inner work, including any probing loop, whenever the
            // usable set changes.
            connectionManager.availableConnectionTypes
                .mapLatest { available: Set<ConnectionType> ->
                    val now = System.currentTimeMillis()
                    val timeSinceWatchdogStarted = now - createdAt

                    // Example: 400 ms after start, with BLE preferred but not yet available, the
                    // flow waits 1100 ms before emitting. This is skipped for fast-switching rules
                    // and for reactivations within 3 s.
                    if (!rule.fastSwitching && timeSinceWatchdogStarted < 1500 && now - lastDeactivatedAt > 3000) {
                        // right after activation, wait briefly for a preferred BLE connection to show up
                        val keepBle = rule.preferredConnections.contains(ConnectionType.BLE)
                        if (keepBle && !available.contains(ConnectionType.BLE)) {
                            scopedLogger.debug("Delaying available connections flow...")
                            delay(1500 - timeSinceWatchdogStarted)
                        }
                    }
                    // Only types the rule allows are considered, whatever else the device reports.
                    val usable: Set<ConnectionType> =
                        available.filterTo(EnumSet.noneOf(ConnectionType::class.java)) { rule.connections.contains(it) }
                    usable
                }
                .distinctUntilChanged()
                .collectLatest { available ->
                    val preferredAvailable = rule.preferredConnections.intersect(available)
                    if (scopedLogger.isLoggable(2)) {
                        scopedLogger.debug("Connection states changed: available=$available @ $deviceId")
                    }
                    // Nothing usable means every lock is released, while the watchdog keeps
                    // watching.
                    if (available.isEmpty()) {
                        if (scopedLogger.isLoggable(2)) {
                            scopedLogger.debug("Available connections: [] - fast path: nothing to do @ $deviceId")
                        }
                        setKeepAlive(connectionManager, keepConnections = emptySet())
                        return@collectLatest
                    }
                    // With fast switching every usable type is kept alive together.
                    if (fastSwitching) {
                        if (scopedLogger.isLoggable(2)) {
                            scopedLogger.debug("Available connections: $available - fast path: fast switching @ $deviceId")
                        }
                        setKeepAlive(connectionManager, keepConnections = available)
                        return@collectLatest
                    }
                    // A single usable type needs no choice.
                    if (available.size == 1) {
                        if (scopedLogger.isLoggable(2)) {
                            scopedLogger.debug("Available connections: $available - fast path: single connection @ $deviceId")
                        }
                        setKeepAlive(connectionManager, keepConnections = available)
                        return@collectLatest
                    }

                    // From here at least two types are usable; their connected flows are merged
                    // into the set of those currently connected.
                    combine(
                        available.map { type ->
                            connectionManager.getConnection<RetryingDeviceCommander>(type).connectedFlow
                                .map { isConnected -> type to isConnected }
                        },
                    ) { pairs ->
                        pairs.mapNotNullTo(EnumSet.noneOf(ConnectionType::class.java)) { (type, isConnected) ->
                            type.takeIf { isConnected }
                        }
                    }
                        .distinctUntilChanged()
                        .collectLatest { connected ->
                            val connectedPreferred = preferredAvailable.intersect(connected)
                            if (scopedLogger.isLoggable(2)) {
                                scopedLogger.debug("Connection states changed: connected=$connected, available=$available @ $deviceId")
                            }
                            // Branches unless every preferred type of the rule is connected.
                            // Example: preferred {BLE}, connected {WIFI} leaves connectedPreferred
                            // empty, so it probes on a multi-connection device and keeps WIFI on a
                            // single-connection one.
                            if (connectedPreferred.isEmpty() || !connectedPreferred.containsAll(rule.preferredConnections)) {
                                if (multiConnection) {
                                    // Preferred types come first in the probe order, and distinct
                                    // drops their second occurrence.
                                    val probe = preferredAvailable.sortedByPriority() + available.sortedByPriority()
                                    probeConnections(
                                        connectionManager,
                                        probe.distinct(),
                                        preferredAvailable,
                                        connected,
                                    )
                                } else if (connected.isNotEmpty()) {
                                    // A connected preferred type wins, otherwise the first
                                    // connected type by sortedByPriority.
                                    val best = connectedPreferred.sortedByPriority().firstOrNull()
                                        ?: connected.sortedByPriority().first()
                                    if (scopedLogger.isLoggable(2)) {
                                        scopedLogger.debug("Keeping the best connection alive: $best @ $deviceId")
                                    }
                                    setKeepAlive(connectionManager, keepConnections = setOf(best))
                                } else {
                                    // No preferred set is passed here, so only one probe type is
                                    // locked at a time.
                                    val probe = preferredAvailable.sortedByPriority() + available.sortedByPriority()
                                    probeConnections(connectionManager, probe.distinct())
                                }
                            } else {
                                if (scopedLogger.isLoggable(2)) {
                                    scopedLogger.debug("All preferred connections are ready: $connectedPreferred @ $deviceId")
                                }
                                // Holds only the connected preferred types, releasing the others.
                                setKeepAlive(connectionManager, keepConnections = connectedPreferred)
                            }
                        }
                }
        }

        @GuardedBy("this")
        private fun updateConnectionHandle(
            connectionManager: ConnectableDevice,
            connectionType: ConnectionType,
            keepAlive: Boolean,
        ) {
            // Acquiring again while a handle exists is skipped, so repeated calls with the same
            // set do not stack locks.
            if (keepAlive) {
                if (connectionHandles[connectionType] == null) {
                    connectionHandles[connectionType] =
                        connectionManager.getConnection<BleConnectionDriver>(connectionType)
                            .newConnectionLock("seamless-controller")
                            .acquire()
                }
            } else {
                // Releasing a type with no handle does nothing.
                connectionHandles.remove(connectionType)?.let { handle ->
                    handle.release()
                }
            }
        }

        /**
         * Applies the full desired set: every type in ALL_CONNECTIONS is either locked or
         * released, so types left out of keepConnections always end up released.
         */
        @Synchronized
        private fun setKeepAlive(
            connectionManager: ConnectableDevice,
            keepConnections: Set<ConnectionType>,
        ) {
            if (scopedLogger.isLoggable(2)) {
                scopedLogger.debug("setKeepAlive: $keepConnections @ $deviceId")
            }
            ALL_CONNECTIONS
                .forEach { conn ->
                    updateConnectionHandle(connectionManager, conn, keepConnections.contains(conn))
                }
        }
    }

    /**
     * Requests connection keep-alive for the desired connection types and connections.
     *
     * @property rule when the connections should be kept alive.
     * @property mode the mode by which to manage connections.
     * @property connections the types of connections to keep alive.
     * @property deviceIds the devices to apply a given connection policy to.
     */
    internal data class KeepAliveItem(
        val rule: KeepAliveRuleType,
        val mode: ConnectionMode,
        val connections: Collection<ConnectionType>,
        val deviceIds: Collection<DeviceId>,
    ) {
        // identity equality, so that each request can be removed on its own
        override fun equals(other: Any?): Boolean = super.equals(other)

        /**
         * Paired with equals so two requests with equal fields are still separate entries in
         * keepAliveItems.
         */
        override fun hashCode(): Int = super.hashCode()
    }

    enum class KeepAliveRuleType {
        /**
         * Survives the app going inactive; WhenAppActive requests are dropped from the rules while
         * the app is inactive.
         */
        Always,
        WhenAppActive,
    }

    /**
     * A connection mode. Determines how connections will be kept alive.
     */
    sealed class ConnectionMode {
        /**
         * Keep all the requested connections alive.
         */
        data object KeepAll : ConnectionMode() {
            override fun toString(): String {
                return "KeepAll"
            }
        }

        /**
         * Keep the best connection alive for the specified connections (prioritizing this connection if available).
         *
         * Setting [fastSwitching] will keep multiple connections alive.
         *
         * @property preferredConnection the connection to prioritize if available
         * @property fastSwitching keeps additional connections alive
         */
        data class KeepBest(
            val preferredConnection: ConnectionType,
            val fastSwitching: Boolean,
        ) : ConnectionMode()

        /**
         * The default prefers BLE, so it is accepted only when BLE is among the requested
         * connection types.
         */
        companion object DEFAULT {
            val default = KeepBest(
                preferredConnection = ConnectionType.BLE,
                fastSwitching = false,
            )
        }
    }

    fun requestKeepAlive(
        deviceIds: Collection<DeviceId>,
        keepAlive: KeepAliveRuleType,
        connectionMode: ConnectionMode,
        connectionTypes: Collection<ConnectionType>,
    ): Disposable {
        // Both checks run before the device check, so bad arguments throw even for an empty device
        // list.
        require(connectionTypes.isNotEmpty()) { "At least one connection type must be specified" }
        if (connectionMode is ConnectionMode.KeepBest) {
            require(connectionMode.preferredConnection in connectionTypes) {
                "Preferred connection type must be included in the specified connection types"
            }
        }
        if (deviceIds.isEmpty()) {
            // No devices means nothing to register, and disposing does nothing.
            return Disposable { }
        }
        val item = KeepAliveItem(
            rule = keepAlive,
            mode = connectionMode,
            connections = connectionTypes,
            deviceIds = deviceIds,
        )
        // update applies the change atomically, so concurrent requests and disposals are not lost.
        keepAliveItems.update { items -> items + item }
        // Removes this exact item by identity; disposing twice leaves the list unchanged after the
        // first time.
        return Disposable {
            keepAliveItems.update { items -> items - item }
        }
    }

    companion object Holder {

        private val logger = LoggerRegistry.getLogger("SeamlessConnectionController")

        private val scopedLogger = logger.scoped(DeveloperSettings.defaultInstance.logLevel)

        /**
         * An EnumSet iterates in enum declaration order, which fixes the order setKeepAlive walks
         * the types.
         */
        val defaultConnections: Set<ConnectionType> = EnumSet.noneOf(ConnectionType::class.java).apply {
            addAll(
                listOf(
                    ConnectionType.BLE,
                    ConnectionType.WIFI,
                ),
            )
        }

        /**
         * The set of types setKeepAlive manages and effectiveRules allows; with no Bluetooth
         * permission BLE is taken out of it.
         */
        val ALL_CONNECTIONS = defaultConnections
    }
}
