/*
 * Base for single-response commands that ask a BLE lock for a named status. Running over BLE posts
 * a request whose bytes AugustLockProtocol writes into the protocol's buffer from statusName. The
 * access level is fixed at Guest, and supported device types come from the shared bleLock map.
 */
package unnamed

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.command.core.DeviceCommand
import java.nio.ByteBuffer

abstract class StatusCommand<T : Notification2>(open val statusName: String) : SingleResponseCommand<T>() {

    /**
     * Read once at construction from the shared map; protocolSupport hands back this same
     * instance.
     */
    private val listeners: Map<ConnectionType, @JvmSuppressWildcards Set<AugustDeviceType>> =
        DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    override val sourceType: AccessLevel3 get() = accessLevel

    override val protocolSupport: Map<ConnectionType, @JvmSuppressWildcards Set<AugustDeviceType>> get() = listeners

    override suspend fun CommandProtocol.executeBleCommand() {
        sendStatus(this)
    }

    private suspend fun sendStatus(protocol: CommandProtocol) {
        protocol.postCommandWith { buffer: ByteBuffer -> buildStatusCommand(buffer) }
    }

    private val accessLevel: AccessLevel3 = AccessLevel3.Guest

    // Builds the get-status request for the current status name into the given buffer
    private fun buildStatusCommand(buffer: ByteBuffer): Any {
        val statusCommand = AugustLockProtocol.augLockCmdGetStatus(buffer, statusName)
        return statusCommand
    }


}
