/*
 * Carries a lock command error with its command number and payload; it compares by identity, and
 * toString prints the payload redacted.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.Notification
import unnamed.toRedactedStringLoggable

class LockCommandErrorNotification(
    private val command: Int,
    private val error: LockCommandError,
    private val payload: ByteArray
) : Notification() {
    override fun toString(): String {
        return "LockCommandErrorNotification(command=$command, error=$error, payload=${payload.toRedactedStringLoggable()})"
    }
}
