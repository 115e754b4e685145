/*
 * Reports a credential action's result for one slot as a debug-level event, with an optional
 * LockCommandError via ErrorProvider; recordVersion and userRemoved may be null, and the internal
 * subcommand still counts in equals.
 */
package com.tallevo.device.communication.notification.usermanagement

import android.util.Log
import com.tallevo.device.communication.command.core.LockCommandError
import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent
import unnamed.ErrorProvider

data class SetUserCredentialActionResultNotification(
    internal val subcommand: Int,
    val credentialType: CredentialType,
    val credentialSlot: Int,
    val recordVersion: Int?,
    val userRemoved: Boolean?,
    override val error: LockCommandError?
) : BaseEvent(), ErrorProvider<LockCommandError?> {

    override val logLevel: Int
        get() = Log.DEBUG
}
