package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceSecurityException
import com.tallevo.device.core.exception.DeviceException
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import androidx.annotation.CallSuper
import com.bradalia.luna.utils.isAtMost
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.core.model.MacAddress
import com.tallevo.device.core.model.property.FirmwareVersions
import com.tallevo.foundation.util.BluetoothState
import com.tallevo.foundation.util.BluetoothStateProvider
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.observer.ConnectionObserver
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import no.nordicsemi.android.ble.data.Data
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

/**
 * The base of the SDK's BLE device managers (LockBleManager, KeypadBleManager): one device, the
 * hook its commands are reported to, the sink of its events and the shared services
 * (DeviceHandlerFactory builds one [Dependencies] per device).
 */
abstract class BaseBleManager(
    val deviceId: DeviceId,
    val commandHook: CommandHook,
    val deviceEventSink: DeviceEventListener,
    context: Context,
    dependencies: Dependencies,
) : BleManager(context), DeviceMonitor {
    /** The SDK services a manager uses, shared by all managers of the factory. */
    class Dependencies(
        val deviceDataProvider: DeviceDataProvider,
        val deviceSyncService: DeviceSyncService,
        val bluetoothStateProvider: BluetoothStateProvider,
        val networkStateProvider: NetworkStateProvider,
        val appStateProvider: AppStateProvider,
        val deviceTracker: DeviceTracker,
    )

    protected val bluetoothStateProvider = dependencies.bluetoothStateProvider
    protected val deviceTracker = dependencies.deviceTracker
    private val deviceDataProvider = dependencies.deviceDataProvider

    abstract val logger: Logger

    /** The device kind this manager drives (its command protocol). */
    abstract val deviceType: AugustDeviceType

    /** How long a connection lock keeps the link up without use, in ms. */
    abstract val connectionLockTimeout: Long

    /** Runs the device's security handshake and returns the access level it grants. */
    abstract suspend fun authenticate(
        authData: DeviceAuthData?,
        preferredAccessLevel: AccessLevel3?,
        connectionOptions: BleConnectOptions,
    ): AccessLevel3

    /** Whether the auth data is dropped after the given failed attempt. */
    abstract fun shouldDiscardAuth(authAttempt: Int): Boolean

    abstract fun onConnectionReadyChanged(isConnectionReady: Boolean)

    /** Decrypts and parses one notification of the device's (secure) channel. */
    abstract suspend fun decodeReceivedNotificationData(data: ByteArray, secure: Boolean): DecryptedPayload?

    // The hooks both managers implement (one name each).
    /** The protocol context a command runs its BLE exchange through. */
    abstract fun createCommandOperation(command: DeviceCommand<*>, commandName: String): CommandProtocol

    /** Runs one command's exchange, serialized with the manager's other commands. */
    abstract suspend fun runWithCommandExecutionMutex(command: DeviceCommand<*>, block: suspend () -> Unit)

    /** Sends the device's no-op that keeps the link from timing out. */
    abstract suspend fun onStartKeepAlive()

    /** Binds the characteristics once services are discovered; false when the device lacks them. */
    abstract fun bindCharacteristics(gatt: BluetoothGatt): Boolean

    /** Finds the device's (secure) service and its characteristics. */
    abstract fun resolveServices(gatt: BluetoothGatt)

    /** Waits, before a new connection attempt, until the device can take it. */
    abstract suspend fun afterConnect()

    /** The state that the current connection attempt started from (the attempt itself is Connecting). */
    @Volatile protected var stateBeforeConnect: ConnectionState = ConnectionState.defaultState

    /** The firmware-transfer session of this device's OTA protocol. */
    abstract suspend fun createSecureSession(): FirmwareUploader

    /** The OTA transfer in progress, fed by the OTA characteristics' notifications. */
    @Volatile protected var firmwareUpdateSession: FirmwareUploader? = null

    /** Runs once the connection is authenticated. */
    open suspend fun onConnectionReady() {}

    /** The link is gone: the bound characteristics and any OTA session go with it. */
    @CallSuper
    open fun onDeviceDisconnected() {
        readCharacteristic = null
        writeCharacteristic = null
        secureReadCharacteristic = null
        ackCharacteristic = null
        otaCommandCharacteristic = null
        otaDataCharacteristic = null
    }

    // The GATT characteristics the managers bind and write to.
    @Volatile protected var readCharacteristic: BluetoothGattCharacteristic? = null
    @Volatile protected var writeCharacteristic: BluetoothGattCharacteristic? = null
    @Volatile protected var secureReadCharacteristic: BluetoothGattCharacteristic? = null
    @Volatile protected var ackCharacteristic: BluetoothGattCharacteristic? = null
    @Volatile protected var otaCommandCharacteristic: BluetoothGattCharacteristic? = null
    @Volatile protected var otaDataCharacteristic: BluetoothGattCharacteristic? = null

    /** The default channel's write slot (LockBleManager: "the write slot feeds the OTA status setter"). */
    protected var otaStatusCharacteristic: BluetoothGattCharacteristic?
        get() = writeCharacteristic
        set(value) { writeCharacteristic = value }

    val connectionScope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    /** Notifications are handled in order on their own thread, so a blocking handshake still gets its replies. */
    private val notificationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))
    private val stateFlow = MutableSharedFlow<ConnectionState>(replay = 1, extraBufferCapacity = 96)
    val connectionStateFlow: SharedFlow<ConnectionState> get() = stateFlow
    val state = ConnectionStats(stateFlow)
    protected val stateLock = Any()
    protected val activeOperations = AtomicInteger()
    private var connectionStateListener: ((ConnectionState) -> Unit)? = null
    private var connectionOptions = BleConnectOptions.Default
    private var autoDisconnectJob: Job? = null
    private val notificationFlow = MutableSharedFlow<BaseEvent>(replay = 64, extraBufferCapacity = 64)
    private val notificationParser = DeviceNotificationParser()

    internal val connectionLockPool = ConnectionLockPool(object : ConnectionLockPool.LockContract {
        override val logger get() = this@BaseBleManager.logger
        override fun description() = describe()
        override fun reportAcquired(locksHeld: Int) = connectAsync()
        override fun reportReleased(locksHeld: Int) {
            // The idle timer restarts only when the last lock is released.
            if (locksHeld == 0) restartAutoDisconnectJob()
        }
    })

    val connectionLocks: List<Connection> get() = connectionLockPool.value

    /** The device's MAC address, once known (DeviceHandlerFactory hands in its source). */
    lateinit var macAddressFlow: StateFlow<MacAddress?>

    /** The device's record in the data provider, refreshed on each connection attempt. */
    @Volatile private var deviceInfo: DeviceInfo? = null

    override val configuration: AugustDeviceType get() = deviceType
    override val serialNumber: String? get() = deviceInfo?.serialNumber
    override val firmwareVersion: FirmwareVersion?
        get() = deviceInfo?.properties?.get(FirmwareVersions::class.java)?.primary?.version

    override fun observeSince(sinceTimestamp: Long): Flow<Notification> = observeDeviceNotifications(sinceTimestamp)

    override suspend fun handleNotification(notification: BaseEvent) = onNotificationReceived2(notification)

    override suspend fun readStatus(): CapabilitySet = fetchCapabilities()

    /** The device's capabilities as the data provider knows them. */
    suspend fun fetchCapabilities(): CapabilitySet =
        deviceDataProvider.getDeviceCapabilitiesOrNull(deviceId) ?: throw DeviceException("No capabilities of ${describe()}")

    fun describe() = "${deviceId.id} / ${deviceId.type}"

    fun description2() = describe()

    fun currentConnectionState(): ConnectionState = stateFlow.current

    fun setConnectionStateListener(listener: (ConnectionState) -> Unit) {
        connectionStateListener = listener
    }

    fun setConnectionOptions(options: BleConnectOptions) {
        connectionOptions = options
    }

    fun createConnectionLock(tag: String, connectionPriority: ConnectionPriority, loggable: Boolean): Connection =
        connectionLockPool.createLock(tag, connectionPriority, loggable)

    fun observeDeviceNotifications(sinceTimestamp: Long): Flow<BaseEvent> =
        notificationFlow.filter { it.notificationTimestamp >= sinceTimestamp }

    protected suspend fun onNotificationReceived2(notification: BaseEvent) {
        notificationFlow.emit(notification)
    }

    protected fun updateConnectionState(newState: ConnectionState) {
        synchronized(stateLock) {
            if (stateFlow.current == newState) return
            stateFlow.tryEmit(newState)
        }
        logger.debug("Connection state: $newState @ ${describe()}")
        connectionStateListener?.invoke(newState)
        if (newState is ConnectionState.Ready) restartAutoDisconnectJob()
    }

    /** Connects unless a connection is already pending or up, or the last one is still closing. */
    fun connectAsync(autoReconnection: Boolean = false) {
        synchronized(stateLock) {
            val current = currentConnectionState()
            if (current is ConnectionState.PendingState || current is ConnectionState.Ready || !isNotDisconnecting(current)) return
            stateBeforeConnect = current
            updateConnectionState(ConnectionState.Connecting)
        }
        connectionScope.launch {
            afterConnect()
            deviceInfo = runCatching { deviceDataProvider.getDeviceInfoOrNull(deviceId) }.getOrNull() ?: deviceInfo
            // The address flow follows the same record a moment later: the record just read counts too.
            val macAddress = macAddressFlow.value ?: deviceInfo?.macAddress
            // Without an adapter or an address the attempt fails at once; the reconnect check below
            // waits for them.
            val unavailable = when {
                bluetoothStateProvider.adapterStateFlow.first() != BluetoothState.ON -> DisconnectionReason.LINK_UNAVAILABLE
                macAddress == null -> DisconnectionReason.MAC_UNAVAILABLE
                else -> null
            }
            val reason = unavailable ?: try {
                val mac = macAddress!!
                val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.value)
                connect(device).retry(2, 350).useAutoConnect(autoReconnection).sendAndAwaitResult { status ->
                    DeviceConnectionException("Can't connect. Error = $status")
                }
                updateConnectionState(ConnectionState.Initializing)
                val authData = deviceDataProvider.getDeviceAuthData(deviceId)
                val preferredAccessLevel = connectionOptions.preferredAccessLevel?.let { AccessLevel3.entries[it.ordinal] }
                val accessLevel = try {
                    authenticate(authData.takeUnless { shouldDiscardAuth(1) }, preferredAccessLevel, connectionOptions)
                } catch (e: DeviceSecurityException) {
                    // One more attempt, without the stored auth data where the manager drops it then.
                    logger.infoWithThrowable(e, "Authentication failed, retrying @ ${describe()}")
                    authenticate(authData.takeUnless { shouldDiscardAuth(2) }, preferredAccessLevel, connectionOptions)
                }
                updateConnectionState(ConnectionState.Ready(accessLevel))
                onConnectionReady()
                return@launch
            } catch (e: CancellationException) {
                throw e
            } catch (e: DeviceSecurityException) {
                logger.warnWithThrowable(e, "Can't authenticate @ ${describe()}")
                DisconnectionReason.AUTH_FAILED
            } catch (e: Exception) {
                logger.warnWithThrowable(e, "Can't connect @ ${describe()}")
                DisconnectionReason.FAILED_TO_CONNECT
            }
            disconnect().enqueue()
            updateConnectionState(ConnectionState.FailedToConnect(reason))
            reconnectIfNecessaryDelayedBody(350L, reason)
        }
    }

    /** Runs [block] with the connection kept up (started if needed) for its whole length. */
    suspend fun <T> pendingConnection(block: suspend () -> T): T {
        activeOperations.incrementAndGet()
        try {
            if (!isNotDisconnecting(currentConnectionState())) stateFlow.first { isNotDisconnecting(it) }
            connectAsync()
            return block()
        } finally {
            activeOperations.decrementAndGet()
            restartAutoDisconnectJob()
        }
    }

    fun disconnectWithReason(reason: DisconnectionReason) {
        synchronized(stateLock) {
            if (!isNotDisconnecting(currentConnectionState()) || currentConnectionState() is ConnectionState.ReasonState) return
            // The device is told the session ends (its quit packet depends on whether it was ready).
            runCatching { onConnectionReadyChanged(currentConnectionState() is ConnectionState.Ready) }
            updateConnectionState(ConnectionState.Disconnecting(reason))
        }
        // The observer reports the closed link first; by this request's callback a new connection may be starting.
        val closed = { synchronized(stateLock) { if (!isNotDisconnecting(currentConnectionState())) updateConnectionState(ConnectionState.Disconnected(reason)) } }
        disconnect().done { closed() }.fail { _, _ -> closed() }.enqueue()
    }

    /** Sends one command over the link: access level checked, serialized, timed and reported. */
    suspend fun sendCommand(command: DeviceCommand<*>, logFailure: Boolean): Result<Unit, DeviceCommandException> {
        val startMillis = System.currentTimeMillis()
        logger.info("Sending BLE command #${command.id} $command @ ${describe()}...")
        val result: Result<Unit, DeviceCommandException> = try {
            pendingConnection {
                val connectionState = stateFlow.first { it is ConnectionState.Ready || it is ConnectionState.ReasonState }
                if (connectionState !is ConnectionState.Ready) throw DeviceCommandException("No connection ($connectionState) @ ${describe()}")
                runWithCommandExecutionMutex(command) { sendCommandChecked(startMillis, command.id, command) }
            }
            success(Unit)
        } catch (e: CancellationException) {
            withContext(NonCancellable) { cancelCommand(command, e) }
            throw e
        } catch (e: Exception) {
            failure(e as? DeviceCommandException ?: DeviceCommandException("Command ${command.commandName} failed", e))
        }
        if (logFailure && result.isFailure) logger.warnWithThrowable(result.error, "Command failed: #${command.id} $command")
        return result
    }

    fun sendKeepAlive() {
        connectionScope.launch {
            runCatching { onStartKeepAlive() }.onFailure { logger.infoWithThrowable(it, "Keep-alive failed @ ${describe()}") }
        }
    }

    @Synchronized private fun restartAutoDisconnectJob() {
        autoDisconnectJob?.cancel()
        autoDisconnectJob = connectionScope.launch { autoDisconnectAfter(connectionLockTimeout) }
    }

    private fun onReconnectCheckComplete(reason: DisconnectionReason) {
        // Reconnects only while someone still holds the connection.
        if (connectionLockPool.value.isNotEmpty()) connectAsync(autoReconnection = true)
        else logger.debug("No reconnect after $reason: no connection locks @ ${describe()}")
    }

    init {
        setConnectionObserver(object : ConnectionObserver {
            override fun onDeviceConnecting(device: BluetoothDevice) = updateConnectionState(ConnectionState.Connecting)
            override fun onDeviceConnected(device: BluetoothDevice) = updateConnectionState(ConnectionState.Initializing)
            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) =
                updateConnectionState(ConnectionState.FailedToConnect(DisconnectionReason.fromCode(reason)))
            override fun onDeviceReady(device: BluetoothDevice) = logger.debug("GATT ready @ ${describe()}")
            override fun onDeviceDisconnecting(device: BluetoothDevice) = logger.debug("Disconnecting @ ${describe()}...")
            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                val disconnectionReason = (currentConnectionState() as? ConnectionState.Disconnecting)?.reason
                    ?: DisconnectionReason.fromCode(reason)
                updateConnectionState(ConnectionState.Disconnected(disconnectionReason))
                state.recordDisconnect(disconnectionReason)
                this@BaseBleManager.onDeviceDisconnected()
                connectionScope.launch { reconnectIfNecessaryDelayedBody(350L, disconnectionReason) }
            }
        })
    }

    /** Writes one packet of an OTA transfer to the OTA command or data characteristic and waits until it is written. */
    internal suspend fun writeOtaPacket(channel: Channel, packet: ByteArray) {
        val characteristic = when (channel) {
            Channel.COMMAND -> otaCommandCharacteristic
            Channel.DATA -> otaDataCharacteristic
        }
        writeCharacteristic(characteristic, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
            .sendAndAwaitResult { status -> DeviceException("Can't write OTA packet. Error = $status") }
    }

    /** Asks for an MTU of up to [mtu] and returns the one the link settled on. */
    internal suspend fun requestOtaMtu(mtu: Int): Int {
        requestMtu(mtu).sendAndAwaitResult { status -> DeviceException("Can't request MTU. Error = $status") }
        return getMtu()
    }

    /** Runs the device's OTA protocol over the link, reporting its progress as [UpdateState]s. */
    fun transferFirmwareUpdate(firmwareImage: FirmwareUpdateImage, chipset: Chipset?): Flow<UpdateState> = flow {
        logger.info("Starting firmware update of $chipset @ ${describe()}...")
        try {
            pendingConnection {
                val session = createSecureSession()
                firmwareUpdateSession = session
                emitAll(session.sendFirmwareImage(firmwareImage.openStream(), firmwareImage.imageSize, 1, object : FirmwareUploader.ChunkSizeCallback {
                    override fun onChunkSize(chunkSize: Int) = logger.debug("OTA chunk size: $chunkSize @ ${describe()}")
                }))
            }
            disconnectWithReason(DisconnectionReason.OTA_UPDATE_COMPLETE)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state.recordOtaError(e.message)
            emitTransferError(this, e)
            disconnectWithReason(DisconnectionReason.OTA_UPDATE_ERROR)
        } finally {
            firmwareUpdateSession = null
        }
    }

    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        resolveServices(gatt)
        return bindCharacteristics(gatt)
    }

    override fun initialize() {
        setNotificationCallback(readCharacteristic).with { _, data -> onNotificationData(data, secure = false) }
        setNotificationCallback(secureReadCharacteristic).with { _, data -> onNotificationData(data, secure = true) }
        enableNotifications(readCharacteristic).enqueue()
        enableNotifications(secureReadCharacteristic).enqueue()
        setNotificationCallback(otaCommandCharacteristic).with { _, data -> notificationScope.launch { handleOtaNotificationData(data, Channel.COMMAND) } }
        setNotificationCallback(otaDataCharacteristic).with { _, data -> notificationScope.launch { handleOtaNotificationData(data, Channel.DATA) } }
        enableNotifications(otaCommandCharacteristic).enqueue()
        enableNotifications(otaDataCharacteristic).enqueue()
    }

    override fun onServicesInvalidated() {
        onDeviceDisconnected()
    }

    private fun onNotificationData(data: Data, secure: Boolean) {
        val value = data.value ?: return
        notificationScope.launch {
            val payload = runCatching { decodeReceivedNotificationData(value, secure) }
                .onFailure { logger.infoWithThrowable(it, "Can't decode notification @ ${describe()}") }.getOrNull()
            payload?.error?.let { logger.infoWithThrowable(it, "Can't parse notification @ ${describe()}") }
            val source = if (secure) Notification2.NotificationSource.BLE_SECURE else Notification2.NotificationSource.BLE
            val notifications: List<BaseEvent> = when {
                payload?.json != null -> notificationParser.parseJsonNotification(payload.json, deviceType, source)
                payload?.data != null -> notificationParser.parsePacketNotification(payload.data, deviceType, source)
                else -> emptyList()
            }
            notifications.forEach { onNotificationReceived2(it) }
        }
    }

    private suspend fun handleOtaNotificationData(data: Data, channel: Channel) {
        try {
            val value = data.value ?: throw DeviceException("OTA notification data value is null")
            val session = firmwareUpdateSession
            if (session == null) {
                logger.info("OTA notification ignored - activeFirmwareUpdateTask is null")
                return
            }
            session.writeData(value, channel)
        } catch (e: Throwable) {
            logger.errorWithThrowable(e, "Can't handle received OTA notification")
        }
    }

    private suspend fun reconnectIfNecessaryDelayedBody(
        delayMs: Long,
        reason: DisconnectionReason,
    ) {
        delay(delayMs)

        when (reason) {
            DisconnectionReason.MAC_UNAVAILABLE -> {
                macAddressFlow.firstNotNull()
            }
            DisconnectionReason.LINK_UNAVAILABLE -> {
                bluetoothStateProvider.adapterStateFlow.awaitValue(BluetoothState.ON)
            }
            DisconnectionReason.OTA_UPDATE_COMPLETE -> {
                delay(3000)
                // Wait until the tracker reports this manager's device.
                deviceTracker.observeReachableDeviceIds(ConnectionType.BLE).first { deviceId in it }
            }
            else -> {
                // No additional prerequisites for other reasons.
            }
        }

        onReconnectCheckComplete(reason)
    }

    private suspend fun autoDisconnectAfter(delayMs: Long) {
        delay(delayMs)
        // The pool is read before the state lock is taken: a lock's acquire holds the pool's list while it connects
        // (under the state lock), so the two are never taken in the other order.
        val idle = activeOperations.get() == 0 && connectionLockPool.value.isEmpty()
        synchronized(stateLock) {
            if (currentConnectionState() !is ConnectionState.Ready) {
                return@synchronized
            }
            if (idle) {
                disconnectWithReason(DisconnectionReason.CLIENT_INACTIVITY)
            }
        }
    }

    private suspend fun <T> runOperation(work: suspend () -> T) = work()

    private fun isNotDisconnecting(state: ConnectionState) =
        state !is ConnectionState.Disconnecting

    private suspend fun sendCommandChecked(
        startMillis: Long,
        commandId: String,
        command: DeviceCommand<*>,
    ) {
        coroutineContext.ensureActive()
        if (System.currentTimeMillis() - startMillis > 1000L) {
            logger.info(
                "Executing command #$commandId ${command.commandName} " +
                    "@ ${describe()}..."
            )
        }

        // Validate access level before sending command
        val currentLevel = currentConnectionState().accessLevel
        val requiredLevel = command.sourceType
        if (currentLevel == null || currentLevel == AccessLevel3.Unknown) {
            logger.warn(
                "Unable to ensure access level for command #$commandId: " +
                    "current=$currentLevel, required=$requiredLevel"
            )
        } else if (!currentLevel.isAtMost(requiredLevel)) {
            val message = "Insufficient access level: current=$currentLevel, required=$requiredLevel"
            if (DeveloperSettings.defaultInstance.shouldIgnoreAccessLevel()) {
                logger.warn("Ignoring access level violation for command #$commandId - $message")
            } else {
                throw DeviceSecurityException(message)
            }
        }

        val operation = createCommandOperation(command, command.commandName)
        command.executeOnBLE(operation)
    }

    private suspend fun cancelCommand(
        command: DeviceCommand<*>,
        cause: CancellationException,
    ) {
        command.onFailure(cause)
    }

    private fun isInitializingOrReady(state: ConnectionState): Boolean =
        state == ConnectionState.Initializing || state is ConnectionState.Ready

    private fun connectResult(connected: Boolean): Boolean = connected

    private suspend fun emitTransferError(
        collector: FlowCollector<UpdateState>,
        cause: Throwable,
    ) {
        collector.emit(UpdateState.UpdateFailed(cause as Exception))
    }
}
