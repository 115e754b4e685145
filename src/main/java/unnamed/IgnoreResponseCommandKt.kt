package unnamed

import com.tallevo.device.communication.command.core.IgnoreResponseDeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand

/**
 * Wraps this command so that its response is ignored.
 */
fun SingleResponseCommand<*>.ignoreResponse(): SuspendingCommand =
    IgnoreResponseDeviceCommand(this)
