package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId
import kotlin.time.Duration

/**
 * What the connections tell the app about each command they send; the graph hands one
 * implementation ([CommandEventHook]) to every connection of the device SDK.
 */
interface CommandHook {

    /** A command bound to the connection that runs it (the Matter manager's DeviceConnection). */
    interface Execution : CommandConnection {
        val command: DeviceCommand<*>
    }

    /** The command's [sequence]-th operation was handed to the device over [connectionType]. */
    fun onCommandSent(deviceId: DeviceId, command: DeviceCommand<*>, connectionType: ConnectionType, sequence: Int)

    /** The command finished over [connectionType] with [result], after the send and response times. */
    fun onCommandSent(
        deviceId: DeviceId,
        command: DeviceCommand<*>,
        connectionType: ConnectionType,
        result: Result<*, DeviceCommandException>,
        sendDuration: Duration,
        responseDuration: Duration,
    )

    /** Runs the bound command; called while the connection's command mutex is held. */
    suspend fun execute(execution: Execution)
}
