/*
 * Exception for a command result that timed out. Both constructors pass RESULT_TIMEOUT to
 * DeviceCommandResultException, and the command form builds its message from the formatted command
 * name.
 */
package com.tallevo.device.communication.exception

import com.tallevo.device.communication.command.core.DeviceCommand
import unnamed.formatCommandName

class DeviceCommandResultTimeoutException : DeviceCommandResultException {
    constructor(message: String, cause: Throwable?) : super(message, cause, "RESULT_TIMEOUT")
    constructor(command: DeviceCommand<*>, cause: Throwable?) : this("Command ${command.formatCommandName()} result timed out", cause)
}
