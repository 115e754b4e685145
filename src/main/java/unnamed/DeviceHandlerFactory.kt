/*
 * Builds one BLE manager per device. createDevice bundles the shared providers into a Dependencies
 * object, picks the manager class from the device type's command protocol, and then attaches the
 * caller's MAC address flow. Every collaborator is supplied once through the internal constructor
 * and is handed to every device this factory creates.
 */
package unnamed

import android.content.Context
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.MacAddress
import com.tallevo.foundation.util.BluetoothStateProvider
import kotlinx.coroutines.flow.StateFlow

/**
 * Factory class responsible for creating device instances (LockBleManager, KeypadBleManager)
 * and injecting the necessary shared dependencies.
 */
class DeviceHandlerFactory internal constructor(
    @JvmField internal val context: Context,
    @JvmField internal val deviceDataProvider: DeviceDataProvider,
    @JvmField internal val deviceSyncService: DeviceSyncService,
    @JvmField internal val bluetoothStateProvider: BluetoothStateProvider,
    @JvmField internal val networkStateProvider: NetworkStateProvider,
    @JvmField internal val appStateProvider: AppStateProvider,
    @JvmField internal val onlineHandshakeAdapter: DeviceHandshake,
    @JvmField internal val commandHook: CommandHook,
    @JvmField internal val deviceEventSink: DeviceEventListener,
    @JvmField internal val deviceTracker: DeviceTracker,
) {
    fun createDevice(
        deviceId: DeviceId,
        deviceType: DeviceType,
        macAddressFlow: StateFlow<MacAddress?>,
    ): BaseBleManager {
        // A new Dependencies bundle is built on each call, but the providers inside it are the
        // same instances for every device.
        val dependencies =
            BaseBleManager.Dependencies(
                deviceDataProvider = deviceDataProvider,
                deviceSyncService = deviceSyncService,
                bluetoothStateProvider = bluetoothStateProvider,
                networkStateProvider = networkStateProvider,
                appStateProvider = appStateProvider,
                deviceTracker = deviceTracker,
            )

        // This when is an expression with no else, so every value of the protocol type must have a
        // branch; a new protocol will not compile until it gets a branch here.
        return when (deviceType.commandProtocol) {
            AugustDeviceType.AUGUST_LOCK -> {
                LockBleManager(
                    deviceId = deviceId,
                    context = context,
                    onlineHandshakeAdapter = onlineHandshakeAdapter,
                    commandHook = commandHook,
                    deviceEventSink = deviceEventSink,
                    dependencies = dependencies,
                )
            }
            // Keypads get no onlineHandshakeAdapter; only the lock branch receives it.
            AugustDeviceType.AUGUST_KEYPAD -> {
                KeypadBleManager(
                    deviceId = deviceId,
                    context = context,
                    commandHook = commandHook,
                    deviceEventSink = deviceEventSink,
                    dependencies = dependencies,
                )
            }
        }.apply {
            // Assigned after construction, so the manager's constructor runs before macAddressFlow
            // is set.
            this.macAddressFlow = macAddressFlow
        }
    }
}
