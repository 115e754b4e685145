/*
 * Puts a per-device SDK connection provider behind the AugustBluetoothManager2 contract, for locks
 * only; scans are passed to the instance that AugustBluetoothManager.getInstance2() returns.
 * getConnection2 starts a coroutine under a per-id SupervisorJob. That coroutine waits out any
 * prohibition, builds or reuses a cached LockBleAgent, relays mapped connection and adapter states
 * to listeners, holds a connection lock, then connects and reports to the callback.
 * releaseConnection2 and stop cancel those Jobs, which ends the relay and drops the hold.
 * connectionState and currentConnection record the latest relayed state and agent.
 */
package com.bradalia.ble2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.annotation.GuardedBy
import androidx.collection.ArrayMap
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.launch
import unnamed.AppContainer
import unnamed.AugustLogging
import unnamed.ConnectionPriority
import unnamed.ConnectionType
import unnamed.DeviceConnection2
import unnamed.DeviceStateManager
import unnamed.onFailure
import unnamed.onSuccess
import unnamed.ConnectionState

class CompatAugustBluetoothManager(context: Context) : AugustBluetoothManager2 {

    /**
     * This is the agent that getConnection2 last made current, set before its connect attempt
     * resolves. Only stop clears it.
     */
    private var currentConnection: LockBleAgent? = null
    /**
     * Holds the last state relayed to listeners. Null means none, and state reads null as
     * Idle_BluetoothEnabled.
     */
    private var connectionState: AugustBluetoothManager.ConnectionState? = null

    /**
     * The scope has no Job of its own, so each getConnection2 coroutine takes its parent from the
     * id's entry in connections.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @GuardedBy("this")
    private val connections = HashMap<String, Job>()

    private val sdk by lazy { AppContainer.getInstance(context) }

    private val connectionManager by lazy { sdk.connectionProvider() }

    private val scanner by lazy { sdk.deviceStateProvider() }

    private val stateProvider = BluetoothStateProvider.getOrCreate(context)

    private val bluetoothManager = context.getSystemService(BluetoothManager::class.java)!!

    /**
     * Keeps one agent per id across getConnection2 calls. It is locked on the map itself, not on
     * this.
     */
    @GuardedBy("itself")
    private val peripherals = ArrayMap<String, LockBleAgent>()

    @GuardedBy("this")
    private val listeners = LinkedHashSet<AugustBluetoothManager.StateChangeListener>()

    /**
     * The flag is true while a prohibition is in force, and getConnection2 coroutines suspend
     * until it turns false.
     */
    private val prohibitConnectionsFlow = MutableStateFlow(false)

    @Synchronized
    private fun getPeripheralMutex(peripheralId: String) = connections.getOrPut(peripheralId) { SupervisorJob() }

    @Synchronized
    private fun copyListeners() = listeners.toList()

    override fun cancelScan2() {
        logger.debug("cancelScan()")
        AugustBluetoothManager.getInstance2().cancelScan2()
    }

    @Synchronized
    override fun releaseConnection2(
        peripheralId: String,
        getConnectionCallback: AugustBluetoothManager.GetConnectionCallback,
        disconnectDelayMs: Int
    ) {
        // The id's connection Job is released whether or not it is the current connection.
        val isCurrent = currentConnection?.let { it.deviceId.id == peripheralId } ?: false
        tagLogger.verbose("releaseConnection(): peripheralId=$peripheralId, isCurrent=$isCurrent")
        // Cancelling the parent Job ends the state collection, whose onCompletion reports
        // Idle_BluetoothEnabled to listeners, and gives up the connection's hold (the SDK then
        // disconnects once idle); the next getConnection2 gets a new Job.
        connections.remove(peripheralId)?.cancel()
        // Once cleared, state reads Idle_BluetoothEnabled until another state is relayed.
        if (isCurrent) {
            connectionState = null
        }
    }

    override fun prohibitConnections2(): Any {
        logger.debug("prohibitConnections()")
        // This is one flag, not a count: the returned Any is a fresh object that is not stored.
        prohibitConnectionsFlow.value = true
        return Any()
    }

    override fun getLastState(): AugustBluetoothManager.ConnectionState? {
        // This always returns null; the relayed state is read through state instead.
        return null
    }

    @Synchronized
    override fun addListener(listener: AugustBluetoothManager.StateChangeListener) {
        listeners.add(listener)
    }

    override fun releaseConnectionDefaultDelay(
        peripheralId: String,
        getConnectionCallback: AugustBluetoothManager.GetConnectionCallback
    ) {
        // The 10000 ms delay lies within the 0 to 60000 range the interface allows.
        releaseConnection2(peripheralId, getConnectionCallback, 10000)
    }

    override fun getConnectionById(peripheralId: String): LockBleAgent? {
        // Returns null until a getConnection2 coroutine for the id has built its agent, and again
        // after stop.
        return synchronized(peripherals) {
            peripherals[peripheralId]
        }
    }

    override val state: AugustBluetoothManager.ConnectionState
        get() = connectionState ?: AugustBluetoothManager.ConnectionState.Idle_BluetoothEnabled

    @Synchronized
    override fun removeListener(listener: AugustBluetoothManager.StateChangeListener) {
        listeners.remove(listener)
    }

    override fun getCurrentConnection(): LockBleAgent? {
        return currentConnection
    }

    override fun endProhibition2(prohibitConnectionsHandle: Any) {
        logger.debug("endProhibition()")
        // Clears the flag whatever handle is passed, so every suspended getConnection2 coroutine
        // resumes.
        prohibitConnectionsFlow.value = false
    }

    override fun scanForDevices2(scanOptions: AugustBluetoothManager.ScanOptions) {
        logger.debug("scanForDevices(): scanOptions=$scanOptions")
        AugustBluetoothManager.getInstance2().scanForDevices2(scanOptions)
    }

    @Synchronized
    override fun getConnection2(
        peripheralId: String,
        options: AugustBluetoothManager.GetConnectionOptions,
        getConnectionCallback: AugustBluetoothManager.GetConnectionCallback
    ) {
        // Throws IllegalArgumentException for any non-lock type, before anything is launched or
        // cached.
        require(options.connectionType.peripheralType == PeripheralInfo.PeripheralType.Lock) { "Unsupported peripheral type: ${options.connectionType.peripheralType}" }
        val deviceId = DeviceId.forLock(peripheralId)
        tagLogger.verbose("getConnection(): peripheralId=$peripheralId")
        // Repeated calls for one id share this Job, so releasing the id cancels each of them.
        val currentCall = getPeripheralMutex(peripheralId)

        // Any exception the coroutine does not catch reports OutOfRange with no agent.
        // Cancellation from releaseConnection2 or stop is not passed to this handler.
        scope.launch(currentCall + CoroutineExceptionHandler { _, _ ->
            getConnectionCallback.onGetConnectionFinished(null, AugustBluetoothManager.ConnectionError.OutOfRange)
        }) {
            // wait until connections are no longer prohibited
            prohibitConnectionsFlow.first { !it }

            // initialise connection
            val connection = connectionManager.getConnectionManager(deviceId).getConnection<DeviceConnection2>(ConnectionType.BLE)
            val stateManager = scanner.getDeviceStateManager(deviceId)
            // The agent is built under the map's lock, so coroutines for one id share one agent.
            // init links the connection to its agent before the agent is stored.
            val peripheral = synchronized(peripherals) {
                peripherals[peripheralId] ?: run {
                    val bleConnection = CompatAugustBluetoothConnection(deviceId, connection, stateManager)
                    val lockPeripheralInfo = PeripheralInfoCache.getInstance3().getLock(peripheralId)
                            ?: LockPeripheralInfo(peripheralId)
                    LockBleAgent(lockPeripheralInfo, bleConnection, options.peripheralKeys, options.keyProvider).also {
                        bleConnection.init(it)
                        peripherals[peripheralId] = it
                    }
                }
            }

            // The last coroutine to reach this point wins, even before its connect attempt
            // resolves.
            currentConnection = peripheral

            // Adapter OFF or TURNING_ON overrides the connection state. For example, Ready with ON
            // gives Connected_Authorized, while Ready with OFF gives BluetoothDisabled.
            combine(connection.connectionStates, stateProvider.adapterStateFlow) { state, bluetoothState ->
                if (bluetoothState != BluetoothState.OFF && bluetoothState != BluetoothState.TURNING_ON) {
                    state.toConnectionType()
                } else {
                    AugustBluetoothManager.ConnectionState.BluetoothDisabled
                }
            }.distinctUntilChanged()
                    .runningFold(null as AugustBluetoothManager.ConnectionState?) { previous, current ->
                        connectionState = current
                        // runningFold seeds null, so the first listener call gets previous as
                        // null. Because of distinctUntilChanged, Disconnected followed by
                        // FailedToConnect, both Idle_BluetoothEnabled, notifies only once.
                        for (listener in copyListeners()) {
                            listener.onBluetoothManagerStateChanged(previous, current)
                        }
                        // The returned value becomes previous for the next change.
                        current
                    }
                    .onCompletion {
                        // Runs when the id's Job is cancelled, reporting that the last state moved
                        // to Idle_BluetoothEnabled.
                        for (listener in copyListeners()) {
                            listener.onBluetoothManagerStateChanged(connectionState, AugustBluetoothManager.ConnectionState.Idle_BluetoothEnabled)
                        }
                        connectionState = null
                    }.launchIn(this)

            // The connection is held (no idle disconnect) until releaseConnection2 cancels this Job.
            val held = connection.newConnectionLock("getConnection-$peripheralId", ConnectionPriority.BALANCED).acquire()
            // This child only waits, so its finally releases the hold when the id's Job is
            // cancelled.
            launch { try { awaitCancellation() } finally { held.release() } }

            // The connect starts after the state relay and the hold are in place, so its state
            // changes are already relayed.
            connection.connect2()
                    .onSuccess {
                        getConnectionCallback.onGetConnectionFinished(peripheral, null)
                    }
                    .onFailure {
                        // A failed connect gives up the hold at once instead of waiting for a
                        // release.
                        held.release()
                        // Every failure cause is reported as OutOfRange.
                        getConnectionCallback.onGetConnectionFinished(null, AugustBluetoothManager.ConnectionError.OutOfRange)
                    }
        }
    }

    override val bluetoothAdapter: BluetoothAdapter
        get() = bluetoothManager.adapter

    /**
     * Cancels each peripheral's connection Job (as releaseConnection2 does for its id: the
     * connection and its state collection end, listeners hear Idle_BluetoothEnabled) and forgets
     * the agents, so the next getConnection2 builds a new one.
     */
    @Synchronized
    override fun stop() {
        logger.debug("stop(): ${connections.size} connections")
        // Each cancel runs that id's onCompletion and finally blocks, as in releaseConnection2.
        connections.values.forEach { it.cancel() }
        connections.clear()
        // The map lock is taken inside this one, while getConnection2's coroutine takes the map
        // lock alone, so the order never inverts.
        synchronized(peripherals) { peripherals.clear() }
        currentConnection = null
        connectionState = null
    }

    /** The SDK connection's state in the manager's terms, as its listeners and state read it. */
    private fun ConnectionState.toConnectionType(): AugustBluetoothManager.ConnectionState = when (this) {
        is ConnectionState.Disconnected, is ConnectionState.FailedToConnect -> AugustBluetoothManager.ConnectionState.Idle_BluetoothEnabled
        // Initializing maps to Connected_Authorizing and Ready to Connected_Authorized.
        // Disconnected and FailedToConnect above both become Idle_BluetoothEnabled.
        ConnectionState.Connecting -> AugustBluetoothManager.ConnectionState.Connecting
        ConnectionState.Initializing -> AugustBluetoothManager.ConnectionState.Connected_Authorizing
        is ConnectionState.Ready -> AugustBluetoothManager.ConnectionState.Connected_Authorized
        is ConnectionState.Disconnecting -> AugustBluetoothManager.ConnectionState.Disconnecting
    }

    companion object {
        private val logger = AugustLogging.getLogger("luna.CompatAugustBluetoothManager")
        private val tagLogger = AugustLogging.getLogger("luna.CompatAugustBluetoothManager", false)
    }
}
