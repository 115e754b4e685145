/*
 * Immutable record of a user schedule change holding seven values: an optional subcommand, the
 * user slot, schedule kind and index, the slot user unique id, the user record version and an
 * optional LockCommandError. Unlike the other user-management records, subcommand may be null here
 * while the record version may not. equals, hashCode and toString all walk the seven values in
 * constructor order.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.BaseEvent
import unnamed.ScheduleKind

class SetUserScheduleResultNotification(
    private val subcommand: Int?,
    private val userSlot: Int,
    private val scheduleKind: ScheduleKind,
    private val scheduleIndex: Int,
    private val slotUserUniqueId: Int,
    private val userRecordVersion: Int,
    private val error: LockCommandError?,
) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SetUserScheduleResultNotification -> false
            // subcommand is nullable, so two instances with null subcommands pass this check.
            subcommand != other.subcommand -> false
            userSlot != other.userSlot -> false
            scheduleKind != other.scheduleKind -> false
            scheduleIndex != other.scheduleIndex -> false
            slotUserUniqueId != other.slotUserUniqueId -> false
            userRecordVersion != other.userRecordVersion -> false
            error != other.error -> false
            else -> true
        }
    }

    /**
     * Chains all seven fields with multiplier 31; a null subcommand or error adds 0. Example:
     * subcommand null and userSlot 4 give 0*31+4 = 4 after the first step.
     */
    override fun hashCode(): Int =
        ((((((((subcommand?.hashCode() ?: 0) * 31 + userSlot.hashCode()) * 31 +
            scheduleKind.hashCode()) * 31 + scheduleIndex.hashCode()) * 31 +
            slotUserUniqueId.hashCode()) * 31 + userRecordVersion.hashCode()) * 31) +
            (error?.hashCode() ?: 0))

    /**
     * Null subcommand or error is printed as the text null, and error uses its own toString.
     */
    override fun toString(): String {
        return "SetUserScheduleResultNotification(" +
            "subcommand=$subcommand, " +
            "userSlot=$userSlot, " +
            "scheduleKind=$scheduleKind, " +
            "scheduleIndex=$scheduleIndex, " +
            "slotUserUniqueId=$slotUserUniqueId, " +
            "userRecordVersion=$userRecordVersion, " +
            "error=$error" +
            ")"
    }
}
