package unnamed

import com.tallevo.device.core.model.DeviceId

/**
 * Retrieves a seamless connection with a Device specified by [DeviceId].
 */
suspend fun DeviceConnectionService.getSeamlessConnectionOf(deviceId: DeviceId): ConnectionFactory = getConnectionManager(deviceId).seamlessConnection

/**
 * Retrieves a connection to a Device specified by [DeviceId], using the specified [ConnectionType].
 *
 * NOTE: If you do not need a specific implementation, then use the untyped [getUntypedConnectionOf] function.
 */
suspend fun <T : RetryingDeviceCommander> DeviceConnectionService.getTypedConnectionOf(
    deviceId: DeviceId,
    connectionType: ConnectionType
): T = getConnectionManager(deviceId).getConnection(connectionType)

/**
 * Retrieves a connection to a Device specified by [DeviceId], using the specified [ConnectionType].
 */
suspend fun DeviceConnectionService.getUntypedConnectionOf(
    deviceId: DeviceId,
    connectionType: ConnectionType
): RetryingDeviceCommander = getConnectionManager(deviceId).getConnection(connectionType)
