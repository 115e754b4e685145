/*
 * Keeps one DeviceStateManager per lock device and creates each one lazily. A manager is made
 * either when the connection-manager flow reports the device or on the first lookup by id. Both
 * paths go through one synchronized map, so a device gets the same manager whichever path reaches
 * it first. Calling initialize starts the flow collection in the class's own scope.
 */
package unnamed

import androidx.annotation.GuardedBy
import com.tallevo.device.core.exception.DeviceNotFoundException
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DeviceStateService(
    private val deviceConnections: DeviceConnectionService,
    private val deviceSyncService: DeviceSyncService,
) {
    private val scope = CoroutineScope(ServiceRegistry.primaryService)

    /**
     * Locked on the map itself; getOrCreateStateManager is the only place that reads or writes it.
     */
    @GuardedBy("itself")
    private val deviceStates = hashMapOf<DeviceId, DeviceStateManager>()

    fun initialize() {
        // On each emission, every supported device without a manager gets one. A device that
        // already has one keeps its first ConnectableDevice, because the stored manager is
        // returned unchanged.
        deviceConnections.getConnectionManagersFlow()
            .onEach { connections ->
                connections.forEach { (deviceId, device) ->
                    if (supports(deviceId.type)) {
                        getOrCreateStateManager(deviceId, device)
                    }
                }
            }
            .launchIn(scope)
    }

    /**
     * Throws UnsupportedDeviceTypeException for any non-lock type before lookup, and
     * DeviceNotFoundException when no connection manager exists for the id.
     */
    suspend fun getDeviceStateManager(deviceId: DeviceId): DeviceStateManager {
        requireSupported(deviceId.type)

        return getDeviceStateManagerOrNull(deviceId)
            ?: throw DeviceNotFoundException("Device $deviceId not found")
    }

    /**
     * Returns null in both of those cases instead of throwing.
     */
    suspend fun getDeviceStateManagerOrNull(deviceId: DeviceId): DeviceStateManager? {
        if (!supports(deviceId.type)) {
            return null
        }

        val device = deviceConnections.getConnectionManagerOrNull(deviceId) ?: return null

        return getOrCreateStateManager(deviceId, device)
    }

    private fun getOrCreateStateManager(deviceId: DeviceId, connectableDevice: ConnectableDevice): DeviceStateManager {
        synchronized(deviceStates) {
            // Lookup and insert run under one lock, so two concurrent callers for the same id
            // share one manager.
            return deviceStates[deviceId] ?: DeviceStateManager(
                deviceId,
                connectableDevice,
                deviceSyncService
            ).also {
                deviceStates[deviceId] = it
            }
        }
    }

    /**
     * Only LOCK devices are supported.
     */
    private fun supports(deviceType: DeviceType) = deviceType == DeviceType.LOCK

    private fun requireSupported(deviceType: DeviceType) {
        if (!supports(deviceType)) {
            throw UnsupportedDeviceTypeException("Device is not supported: $deviceType")
        }
    }

}
