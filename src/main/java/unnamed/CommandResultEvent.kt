/*
 * Records one device command's outcome, including its result or DeviceCommandException, the
 * connection, whether the response was ignored, and the send and result times in milliseconds.
 */
package unnamed

import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId

data class CommandResultEvent(
    override val deviceId: DeviceId,
    val command: com.tallevo.device.communication.command.core.DeviceCommand<*>,
    val result: Result<*, DeviceCommandException>,
    val responseIgnored: Boolean,
    val connection: ConnectionType,
    val sendTimeMillis: Long,
    val resultTimeMillis: Long,
) : DeviceEvent
