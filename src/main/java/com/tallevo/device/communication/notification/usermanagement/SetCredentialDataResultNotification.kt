/*
 * Immutable record of a subcommand, credential type, credential slot, an optional record version
 * and an optional LockCommandError. All five constructor values drive equals, hashCode and
 * toString in the same order, so two instances built from equal arguments compare and hash alike.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.BaseEvent
import com.tallevo.device.communication.model.CredentialType

class SetCredentialDataResultNotification(
    private val subcommand: Int,
    private val credentialType: CredentialType,
    private val credentialSlot: Int,
    private val recordVersion: Int?,
    private val error: LockCommandError?,
) : BaseEvent() {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SetCredentialDataResultNotification -> false
            subcommand != other.subcommand -> false
            credentialType != other.credentialType -> false
            credentialSlot != other.credentialSlot -> false
            // recordVersion and error are nullable; != on them calls equals and treats two nulls
            // as equal.
            recordVersion != other.recordVersion -> false
            error != other.error -> false
            else -> true
        }
    }

    /**
     * A null recordVersion or error adds 0. Example: subcommand 1, type hash t, slot 2 and both
     * nulls gives (((1*31+t)*31+2)*31)*31.
     */
    override fun hashCode(): Int =
        ((((subcommand.hashCode() * 31 + credentialType.hashCode()) * 31 + credentialSlot.hashCode()) * 31 +
            (recordVersion?.hashCode() ?: 0)) * 31) +
            (error?.hashCode() ?: 0)

    override fun toString(): String {
        return "SetCredentialDataResultNotification(" +
            "subcommand=$subcommand, " +
            "credentialType=$credentialType, " +
            "credentialSlot=$credentialSlot, " +
            "recordVersion=$recordVersion, " +
            "error=$error" +
            ")"
    }
}
