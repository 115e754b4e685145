package com.tallevo.device.communication.exception

import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.formatCommandName

/**
 * A device command got a result, but the result reports an error (status), or the command failed
 * with cause.
 */
open class DeviceCommandResultException(
    message: String,
    cause: Throwable?,
    status: String?
) : DeviceCommandException(message, cause, status) {

    constructor(command: DeviceCommand<*>, status: String) :
        this("Command ${command.formatCommandName()} failed with status $status", null, status)

    constructor(command: DeviceCommand<*>, cause: Throwable?) :
        this("Command ${command.formatCommandName()} failed", cause, (cause as? unnamed.StatusProvider)?.status)
}
