/*
 * Wraps a parameter of any LockParameter subtype together with the command string it belongs to.
 * The command string is exposed through IndexedCommand.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.LockParameter
import unnamed.IndexedCommand
import unnamed.Notification

class LockParameterNotification<T : LockParameter>(val param: T, override val command: String) : Notification(),
    IndexedCommand {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The star projection lets notifications holding different parameter types be compared;
        // they match only if both param and command are equal.
        if (other !is LockParameterNotification<*>) return false

        if (param != other.param) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = param.hashCode()
        result = 31 * result + command.hashCode()
        return result
    }

    override fun toString(): String {
        return "LockParameterNotification(param=$param, command=$command)"
    }
}
