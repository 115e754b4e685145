package unnamed

import android.content.Context
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import com.tallevo.foundation.util.BluetoothStateProvider
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The connections of one device (DeviceConnectionService makes one per device): BLE through the
 * BLE manager DeviceHandlerFactory makes for it, and for a lock also Wi-Fi through its bridge and
 * Matter through Google Home, with the seamless connection over them. The device type fixes the
 * supported types; a type is available while its link can be used: BLE while the tracker's scan
 * reaches the device, Wi-Fi while the lock has a bridge and the phone is online, Matter while
 * Google Home has the lock, seamless while any of them is.
 */
internal class DeviceConnectionManagerImpl(
    override val deviceId: DeviceId,
    deviceTracker: DeviceTracker,
    deviceDataProvider: DeviceDataProvider,
    deviceSyncService: DeviceSyncService,
    bridgeAdapter: DeviceLockController,
    bluetoothStateProvider: BluetoothStateProvider,
    networkStateProvider: NetworkStateProvider,
    appStateProvider: AppStateProvider,
    onlineHandshakeAdapter: DeviceHandshake,
    deviceCommandHook: CommandHook,
    deviceEventSink: DeviceEventListener,
    seamlessConnectionControllerProvider: Provider<SeamlessConnectionController>,
    googleHomeClientProvider: Provider<GoogleHomeClient>,
    context: Context,
) : ConnectableDevice, ConnectionTypeProvider {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val supported: Set<ConnectionType> =
        if (deviceId.type == DeviceType.LOCK) {
            setOfNotNull(
                ConnectionType.BLE,
                ConnectionType.WIFI,
                ConnectionType.MATTER.takeIf { googleHomeClientProvider.get().isMatterSupported() },
                ConnectionType.SEAMLESS,
            )
        } else {
            setOf(ConnectionType.BLE, ConnectionType.SEAMLESS)
        }

    /** The device's record as the data provider reports it; null until it is known. */
    private val deviceInfo: StateFlow<DeviceInfo?> =
        deviceDataProvider.observeDevice(deviceId).stateIn(scope, SharingStarted.Eagerly, null)

    /** The record's address, else the one the tracker's scan saw the device at (a keypad's record has none). */
    private val macAddressFlow: StateFlow<MacAddress?> =
        combine(deviceInfo, deviceTracker.observeCachedDeviceInfo(deviceId)) { info, seen -> info?.macAddress ?: seen?.mac }
            .stateIn(scope, SharingStarted.Eagerly, null)

    private val matterManager = lazy {
        LockMatterManager(deviceId, deviceDataProvider, googleHomeClientProvider.get(), deviceCommandHook)
    }

    private val connections: Map<ConnectionType, RetryingDeviceCommander> = buildMap {
        val bleManager = DeviceHandlerFactory(
            context, deviceDataProvider, deviceSyncService, bluetoothStateProvider, networkStateProvider,
            appStateProvider, onlineHandshakeAdapter, deviceCommandHook, deviceEventSink, deviceTracker,
        ).createDevice(deviceId, deviceId.type, macAddressFlow)
        put(ConnectionType.BLE, BleDeviceConnection(deviceId, bleManager, this@DeviceConnectionManagerImpl, deviceCommandHook))
        if (ConnectionType.WIFI in supported) {
            val bridgeManager = LockBridgeManager(
                deviceId, deviceDataProvider, bridgeAdapter, networkStateProvider, deviceCommandHook, deviceEventSink,
            )
            put(ConnectionType.WIFI, WifiConnectionImpl(deviceId, bridgeManager, this@DeviceConnectionManagerImpl, deviceCommandHook))
        }
        if (ConnectionType.MATTER in supported) {
            put(ConnectionType.MATTER, MatterConnectionImpl(deviceId, this@DeviceConnectionManagerImpl, matterManager, deviceCommandHook))
        }
        put(
            ConnectionType.SEAMLESS,
            SeamlessConnectionImpl(deviceId, this@DeviceConnectionManagerImpl, this@DeviceConnectionManagerImpl, seamlessConnectionControllerProvider),
        )
    }

    private val available: StateFlow<Set<ConnectionType>> = combine(
        deviceTracker.observeReachableDeviceIds(ConnectionType.BLE).map { deviceId in it },
        if (ConnectionType.WIFI in supported) {
            combine(deviceInfo, networkStateProvider.observeNetworkState()) { info, network ->
                info?.deviceIds().orEmpty().any { it.type == DeviceType.BRIDGE } && network == ConnectivityState.ONLINE
            }
        } else {
            flowOf(false)
        },
        if (ConnectionType.MATTER in supported) {
            flowOf(Unit).flatMapLatest { matterManager.value.doorLockDeviceFlow }.map { it != null }
        } else {
            flowOf(false)
        },
    ) { ble, wifi, matter ->
        buildSet {
            if (ble) add(ConnectionType.BLE)
            if (wifi) add(ConnectionType.WIFI)
            if (matter) add(ConnectionType.MATTER)
            if (isNotEmpty()) add(ConnectionType.SEAMLESS)
        }
    }.distinctUntilChanged().stateIn(scope, SharingStarted.Eagerly, emptySet())

    override fun supportedTypes(): Set<ConnectionType> = supported

    override fun availableTypes(): Set<ConnectionType> = available.value

    override fun supportedTypesFlow(): Flow<Set<ConnectionType>> = MutableStateFlow(supported)

    override fun availableTypesFlow(): Flow<Set<ConnectionType>> = available

    override val supportedConnectionTypes: Flow<Set<ConnectionType>>
        get() = supportedTypesFlow()

    override val availableConnectionTypes: Flow<Set<ConnectionType>>
        get() = available

    @Suppress("UNCHECKED_CAST")
    override fun <T : RetryingDeviceCommander> findConnection(connectionType: ConnectionType): T? =
        connections[connectionType] as T?

    override val connectionCount: Int
        get() = connections.size

    /** The first commit's request sets are the same types (BLE and Wi-Fi): available now ... */
    override val activeRequests: Flow<Set<ConnectionType2>>
        get() = available.map { it.toConnectionType2() }

    /** ... and supported. */
    override val pendingRequests: Flow<Set<ConnectionType2>>
        get() = supportedTypesFlow().map { it.toConnectionType2() }

    override val currentActiveRequests: Set<ConnectionType2>
        get() = available.value.toConnectionType2()

    override val currentPendingRequests: Set<ConnectionType2>
        get() = supported.toConnectionType2()

    private fun Set<ConnectionType>.toConnectionType2(): Set<ConnectionType2> = mapNotNullTo(mutableSetOf()) {
        when (it) {
            ConnectionType.BLE -> ConnectionType2.BLE
            ConnectionType.WIFI -> ConnectionType2.WIFI
            else -> null
        }
    }

    override fun toString(): String = "DeviceConnectionManager($deviceId)"
}
