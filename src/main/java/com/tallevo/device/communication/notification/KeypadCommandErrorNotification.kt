/*
 * Carries a keypad command error with its command number and payload; it compares by identity, and
 * toString prints the payload redacted.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.command.core.KeypadCommandError
import unnamed.Notification
import unnamed.toRedactedStringLoggable

class KeypadCommandErrorNotification(
    private val command: Int,
    private val error: KeypadCommandError,
    private val payload: ByteArray
) : Notification() {
    override fun toString(): String {
        return "KeypadCommandErrorNotification(command=$command, error=$error, payload=${payload.toRedactedStringLoggable()})"
    }
}
