/*
 * Reports each device command to the app in two steps. The onCommandSent overload with a sequence
 * number only logs that an operation went out. The overload with a result logs the outcome and
 * posts a CommandResultEvent to the injected DeviceEventListener. execute runs the bound command
 * on its own transport and adds nothing around it.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.IgnoreResponseDeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId
import kotlin.time.Duration

/** The app's [CommandHook]: logs each command and posts its outcome to the device event sink. */
class CommandEventHook(private val deviceEventSink: DeviceEventListener) : CommandHook {

    override fun onCommandSent(deviceId: DeviceId, command: DeviceCommand<*>, connectionType: ConnectionType, sequence: Int) {
        LOG.debug("Command #${command.id} ${command.describe()} sent over $connectionType ($sequence) @ $deviceId")
    }

    override fun onCommandSent(
        deviceId: DeviceId,
        command: DeviceCommand<*>,
        connectionType: ConnectionType,
        result: Result<*, DeviceCommandException>,
        sendDuration: Duration,
        responseDuration: Duration,
    ) {
        LOG.debug("Command #${command.id} ${command.describe()} over $connectionType: " +
            "${if (result.isSuccess) "done" else "failed"} (send $sendDuration, response $responseDuration) @ $deviceId")
        // responseIgnored is true when the command is an IgnoreResponseDeviceCommand. Both
        // durations are cut to whole milliseconds, so a send of 1.9 ms reports 1 and anything
        // under 1 ms reports 0.
        deviceEventSink.onEvent(
            CommandResultEvent(
                deviceId = deviceId,
                command = command,
                result = result,
                responseIgnored = command is IgnoreResponseDeviceCommand,
                connection = connectionType,
                sendTimeMillis = sendDuration.inWholeMilliseconds,
                resultTimeMillis = responseDuration.inWholeMilliseconds,
            )
        )
    }

    /**
     * An exception from executeOnTransport reaches the caller unchanged; this method catches
     * nothing and posts no event.
     */
    override suspend fun execute(execution: CommandHook.Execution) {
        execution.command.executeOnTransport(execution)
    }

    private companion object {
        val LOG = AugustLogging.getLogger("CommandHook")
    }
}
