package unnamed

import kotlinx.serialization.Serializable

/**
 * Implementations must provide name, disconnectForced and sendCommand; disconnect defaults to
 * disconnectForced(false).
 */
@Serializable
interface DeviceConnection {
    /**
     * Name of the connection.
     */
    val name: String

    /**
     * Disconnects from the device without forcing the disconnect.
     */
    suspend fun disconnect() = disconnectForced(false)

    /**
     * Disconnect the device, forcing the disconnect if [forceDisconnect] is set.
     */
    suspend fun disconnectForced(forceDisconnect: Boolean)

    /**
     * Sends [command] to the device.
     * @return the response to the command.
     */
    suspend fun sendCommand(command: SyncEvent): Result3<*>
}
