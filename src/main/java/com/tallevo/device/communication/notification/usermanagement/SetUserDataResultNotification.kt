/*
 * Immutable record of a subcommand, user slot, optional record version and optional
 * LockCommandError, compared, hashed and printed over all four values in constructor order.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.BaseEvent

class SetUserDataResultNotification(
    private val subcommand: Int,
    private val userSlot: Int,
    private val recordVersion: Int?,
    private val error: LockCommandError?,
) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SetUserDataResultNotification -> false
            subcommand != other.subcommand -> false
            userSlot != other.userSlot -> false
            // Two null record versions or two null errors count as equal here.
            recordVersion != other.recordVersion -> false
            error != other.error -> false
            else -> true
        }
    }

    /**
     * Example: subcommand 1, userSlot 2, recordVersion 3 and null error gives ((1*31+2)*31+3)*31+0
     * = 1026*31 = 31806.
     */
    override fun hashCode(): Int =
        (((subcommand.hashCode() * 31 + userSlot.hashCode()) * 31 + (recordVersion?.hashCode() ?: 0)) * 31) +
            (error?.hashCode() ?: 0)

    override fun toString(): String {
        return "SetUserDataResultNotification(" +
            "subcommand=$subcommand, " +
            "userSlot=$userSlot, " +
            "recordVersion=$recordVersion, " +
            "error=$error" +
            ")"
    }
}
