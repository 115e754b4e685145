/*
 * Keeps one connection manager per supported device, creates it on the first request and publishes
 * the whole map as a state flow. Only lock and keypad types are accepted, and other types get an
 * exception or a null result depending on the method. A mutex serializes creation. Each addition
 * replaces the published map with an updated copy rather than changing it in place, so observers
 * never see a map change under them.
 */
package unnamed

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.util.BluetoothStateProvider
import javax.inject.Provider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Encapsulates the lifecycle of all device connections
 */
class DeviceConnectionService(
    internal val context: Context,
    internal val deviceDataProvider: DeviceDataProvider,
    internal val onlineHandshakeAdapter: DeviceHandshake,
    internal val bridgeAdapter: DeviceLockController,
    internal val deviceTracker: DeviceTracker,
    internal val bluetoothStateProvider: BluetoothStateProvider,
    internal val networkStateProvider: NetworkStateProvider,
    internal val appStateProvider: AppStateProvider,
    internal val deviceCommandHook: CommandHook,
    internal val deviceEventSink: DeviceEventListener,
    internal val deviceSyncServiceProvider: Provider<DeviceSyncService>,
    internal val seamlessConnectionControllerProvider: Provider<SeamlessConnectionController>,
    internal val googleHomeClientProvider: Provider<GoogleHomeClient>
) {
    /**
     * Guards the read-check-create-publish sequence, so two concurrent callers for the same device
     * cannot each create a manager.
     */
    private val mutex = Mutex()
    /**
     * Starts empty. Readers take snapshots from value, and writers only replace the map while
     * holding the mutex.
     */
    private val connectionManagers = MutableStateFlow(emptyMap<DeviceId, ConnectableDevice>())

    // Creates a new connection manager for the device on every call.
    private fun createConnectionManager(deviceId: DeviceId): ConnectableDevice {
        // Each call gets a sync service from its provider, so each manager receives whatever that
        // provider returns at creation time.
        return DeviceConnectionManagerImpl(
            deviceId = deviceId,
            deviceTracker = deviceTracker,
            deviceDataProvider = deviceDataProvider,
            deviceSyncService = deviceSyncServiceProvider.get(),
            bridgeAdapter = bridgeAdapter,
            bluetoothStateProvider = bluetoothStateProvider,
            networkStateProvider = networkStateProvider,
            appStateProvider = appStateProvider,
            onlineHandshakeAdapter = onlineHandshakeAdapter,
            deviceCommandHook = deviceCommandHook,
            deviceEventSink = deviceEventSink,
            seamlessConnectionControllerProvider = seamlessConnectionControllerProvider,
            googleHomeClientProvider = googleHomeClientProvider,
            context = context
        )
    }

    private fun checkDeviceTypeSupported(deviceType: DeviceType) {
        if (!isSupportedDeviceType(deviceType)) {
            throw UnsupportedDeviceTypeException("Device is not supported: $deviceType")
        }
    }

    @VisibleForTesting
    internal fun getConnectionManagers(): List<ConnectableDevice> {
        // Copies the current values into a list, so the result does not reflect managers added
        // later.
        return connectionManagers.value.values.toList()
    }

    internal suspend fun getConnectionManager(deviceId: DeviceId): ConnectableDevice {
        // Checked first so that an unsupported type throws UnsupportedDeviceTypeException instead
        // of reaching the null result below.
        checkDeviceTypeSupported(deviceId.type)
        return getConnectionManagerOrNull(deviceId) ?: throw DeviceNotFoundException("Device $deviceId not found")
    }

    internal suspend fun getConnectionManagerOrNull(deviceId: DeviceId): ConnectableDevice? {
        // For example, a device whose type is neither LOCK nor KEYPAD yields null, and no manager
        // is created or stored.
        if (!isSupportedDeviceType(deviceId.type)) {
            return null
        }
        return mutex.withLock {
            val connectionManagers = connectionManagers.value
            var connectionManager = connectionManagers[deviceId]
            if (connectionManager == null) {
                connectionManager = createConnectionManager(deviceId)
                // Copied rather than modified, because the current map may still be held by flow
                // collectors or earlier readers.
                val clone = HashMap(connectionManagers)

                clone[deviceId] = connectionManager
                // Qualified to reach the property, since the local val of the same name shadows
                // it.
                this@DeviceConnectionService.connectionManagers.value = clone
            }
            connectionManager
        }
    }

    private fun isSupportedDeviceType(deviceType: DeviceType): Boolean {
        return when (deviceType) {
            DeviceType.LOCK, DeviceType.KEYPAD -> true
            else -> false
        }
    }

    /**
     * Exposes the state flow as a read-only Flow. Collectors first receive the current map, then
     * later replacements.
     */
    fun getConnectionManagersFlow(): Flow<Map<DeviceId, ConnectableDevice>> {
        return connectionManagers
    }
}
