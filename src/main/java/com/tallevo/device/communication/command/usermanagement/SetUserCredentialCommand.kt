/*
 * Builds a command that writes one user credential to a lock over BLE. Construction checks the
 * inputs, and a missing credential slot is accepted only for Create. Execution runs four action
 * subcommands in a fixed order, then posts one result notification built from the commit reply.
 * Whether a credential slot was given decides both the supported protocol map and how replies are
 * matched.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand.DeviceSets
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.command.usermanagement.SetUserCredentialActionCommand.Action
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.usermanagement.SetUserCredentialActionResultNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserCredentialResultNotification
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.OperationType
import unnamed.valueToString

data class SetUserCredentialCommand(
    val operation: OperationType,
    val credentialType: CredentialType,
    val credentialSlot: Int?,
    val credentialData: ByteArray,
    val userSlot: Int,
    private val userSlotUniqueId: Int?,
) : SingleResponseCommand<SetUserCredentialResultNotification>() {

    /**
     * Chosen once at construction and exposed through protocolSupport: a given slot selects
     * bleMatterLock, while no slot selects bleLock.
     */
    private val protocolMap =
        if (credentialSlot != null) DeviceSets.ProtocolMaps.bleMatterLock else DeviceSets.ProtocolMaps.bleLock

    init {
        CommandValidator.validateCredentialType(credentialType)

        // Any operation other than Create must name an existing slot, or require throws
        // IllegalArgumentException.
        if (operation != OperationType.Create) {
            require(credentialSlot != null) {
                "credentialSlot cannot be null for operation $operation"
            }
        }

        // The slot range is checked only when a slot is present, so a Create without a slot skips
        // this check.
        if (credentialSlot != null) {
            CommandValidator.validateCredentialSlot(credentialSlot = credentialSlot)
        }

        CommandValidator.validateUserSlot(userSlot = userSlot)
    }

    override fun filterResponse(notification: SetUserCredentialResultNotification): Boolean {
        // With no slot, any reply of the same credential type matches, so a Create reporting
        // whatever slot it got is still accepted.
        return if (credentialSlot != null)
            notification.credentialSlot == credentialSlot &&
                    notification.credentialType == credentialType
        else notification.credentialType == credentialType
    }

    // Writes the credential as a transaction: start, announce size, send data, commit.
    override suspend fun CommandProtocol.executeBleCommand() {
        execute(
            parent = this,
            subcommand = SetUserCredentialActionCommand(
                credentialType = credentialType,
                credentialSlot = credentialSlot,
                action = Action.StartTransaction(
                    operation = operation,
                    userSlot = userSlot,
                    userSlotUniqueId = userSlotUniqueId
                )
            )
        )

        // The length is taken from the data to be sent, so 8 bytes of credentialData announce
        // credentialLength 8 before SetCredential sends them.
        execute(
            parent = this,
            subcommand = SetUserCredentialActionCommand(
                credentialType = credentialType,
                credentialSlot = credentialSlot,
                action = Action.SetBasicInfo(credentialLength = credentialData.size)
            )
        )

        execute(
            parent = this,
            subcommand = SetUserCredentialActionCommand(
                credentialType = credentialType,
                credentialSlot = credentialSlot,
                action = Action.SetCredential(data = credentialData)
            )
        )

        // Only the commit reply is kept, and the cast throws if execute returns another
        // notification type.
        val notification = execute(
            parent = this,
            subcommand = SetUserCredentialActionCommand(
                credentialType = credentialType,
                credentialSlot = credentialSlot,
                action = Action.CommitTransaction
            )
        ) as SetUserCredentialActionResultNotification

        // The operation comes from this command, but type, slot and recordVersion come from the
        // commit reply, so the reported slot is the device's.
        transport.postNotification(
            SetUserCredentialResultNotification(
                operation = operation,
                credentialType = notification.credentialType,
                credentialSlot = notification.credentialSlot,
                recordVersion = notification.recordVersion
            )
        )
    }

    /**
     * Written out because a data class prints a ByteArray by identity, so credentialData is
     * rendered through valueToString instead.
     */
    override fun toString(): String =
        "SetUserCredentialCommand(operation=$operation, credentialType=$credentialType, " +
                "credentialSlot=$credentialSlot, credentialData=${credentialData.valueToString()}, " +
                "userSlot=$userSlot, userSlotUniqueId=$userSlotUniqueId)"

    override val protocolSupport = protocolMap
}
