/*
 * Carries the result of a schedule action on a user slot, including an optional LockCommandError
 * that ErrorProvider exposes so receivers can check for failure. Instances are immutable, and copy
 * builds a new one with chosen fields replaced. Equality, hashing and toString cover all seven
 * constructor values, private ones included.
 */
package com.tallevo.device.communication.notification.usermanagement

import android.util.Log
import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.BaseEvent
import unnamed.ErrorProvider
import unnamed.ScheduleKind

class SetUserScheduleActionResultNotification(
    internal val subcommand: Int?,
    val userSlot: Int,
    val scheduleKind: ScheduleKind,
    val scheduleIndex: Int,
    private val userSlotUniqueId: Int,
    private val userRecordVersion: Int,
    override val error: LockCommandError?
) : BaseEvent(), ErrorProvider<LockCommandError?> {
    /**
     * Every instance reports Log.DEBUG, whether or not error is set.
     */
    override val logLevel: Int
        get() = Log.DEBUG

    /**
     * Each parameter defaults to this instance's value, so copy(error = null) keeps every other
     * field and clears only the error. The private unique id and record version are carried over
     * even though callers cannot read them.
     */
    fun copy(
        subcommand: Int? = this.subcommand,
        userSlot: Int = this.userSlot,
        scheduleKind: ScheduleKind = this.scheduleKind,
        scheduleIndex: Int = this.scheduleIndex,
        userSlotUniqueId: Int = this.userSlotUniqueId,
        userRecordVersion: Int = this.userRecordVersion,
        error: LockCommandError? = this.error
    ): SetUserScheduleActionResultNotification {
        return SetUserScheduleActionResultNotification(
            subcommand,
            userSlot,
            scheduleKind,
            scheduleIndex,
            userSlotUniqueId,
            userRecordVersion,
            error
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SetUserScheduleActionResultNotification) return false

        // Because the private fields and error are compared too, two results for the same slot and
        // schedule differ when only their error or record version differs.
        if (subcommand != other.subcommand) return false
        if (userSlot != other.userSlot) return false
        if (scheduleKind != other.scheduleKind) return false
        if (scheduleIndex != other.scheduleIndex) return false
        if (userSlotUniqueId != other.userSlotUniqueId) return false
        if (userRecordVersion != other.userRecordVersion) return false
        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from subcommand, or 0 when it is null, then folds in each later field
        // with the 31 multiplier; a null error also adds 0.
        var result = subcommand ?: 0
        result = 31 * result + userSlot
        result = 31 * result + scheduleKind.hashCode()
        result = 31 * result + scheduleIndex
        result = 31 * result + userSlotUniqueId
        result = 31 * result + userRecordVersion
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SetUserScheduleActionResultNotification(subcommand=$subcommand, userSlot=$userSlot, scheduleKind=$scheduleKind, scheduleIndex=$scheduleIndex, userSlotUniqueId=$userSlotUniqueId, userRecordVersion=$userRecordVersion, error=$error)"
    }


}
