package com.tallevo.device.communication.notification

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.Oz0
import unnamed.P0

class CommandErrorNotification(private val command: Int, private val error: LockCommandError, private val payload: ByteArray) : P0() {
    override fun toString(): String {
        // payload goes through Oz0.q because a ByteArray placed straight in a string template
        // prints only its type and identity hash.
        return "CommandErrorNotification(command=$command, error=$error, payload=${Oz0.q(payload)})"
    }
}
