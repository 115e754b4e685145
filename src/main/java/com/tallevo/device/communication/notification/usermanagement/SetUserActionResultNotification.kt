/*
 * Reports the result of a user action as a debug-level event and exposes its optional
 * LockCommandError through ErrorProvider; subcommand is module-internal but still part of equals.
 */
package com.tallevo.device.communication.notification.usermanagement

import android.util.Log
import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.BaseEvent
import unnamed.ErrorProvider

data class SetUserActionResultNotification(
    internal val subcommand: Int,
    val userSlot: Int,
    val recordVersion: Int?,
    override val error: LockCommandError?
) : BaseEvent(), ErrorProvider<LockCommandError?> {

    override val logLevel: Int
        get() = Log.DEBUG
}
