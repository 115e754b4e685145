package com.tallevo.device.communication.notification

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.Notification
import unnamed.toRedactedStringLoggable

class CommandErrorNotification(private val command: Int, private val error: LockCommandError, private val payload: ByteArray) : Notification() {
    override fun toString(): String {
        // payload is redacted, as LockCommandErrorNotification does: a ByteArray placed straight in
        // a string template prints only its type and identity hash.
        return "CommandErrorNotification(command=$command, error=$error, payload=${payload.toRedactedStringLoggable()})"
    }
}
