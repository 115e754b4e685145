/*
 * Requests the additional info of one credential as a single frame with id 131, then waits for a
 * CredentialAdditionalInfoNotification that filterResponse picks out. The frame holds request type
 * 2, the credential type code, the slot and the record version, in that order. It is offered only
 * for the plain BLE lock set, unlike the clear commands, which use the BLE-and-Matter set.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.usermanagement.CredentialAdditionalInfoNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.writeShortLittleEndian

data class GetCredentialAdditionalInfoCommand(val credentialType: CredentialType, val credentialSlot: Int, val recordVersion: Int) : SingleResponseCommand<CredentialAdditionalInfoNotification>() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    init {
        CommandValidator.validateCredentialType(this.credentialType)
        CommandValidator.validateCredentialSlot(this.credentialSlot)
    }

    override fun filterResponse(notification: CredentialAdditionalInfoNotification): Boolean {
        // The notification calls the slot credentialIndex; both it and the type must match, so
        // replies for other slots of the same type are ignored.
        return notification.credentialType == this.credentialType && notification.credentialIndex == this.credentialSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(commandPacket = buildCommandFrame(131) {
            // Request type: additional info
            it.writeByte(2)
            it.writeByte(this@GetCredentialAdditionalInfoCommand.credentialType.code())
            it.writeShortLittleEndian(this@GetCredentialAdditionalInfoCommand.credentialSlot)
            it.writeShortLittleEndian(this@GetCredentialAdditionalInfoCommand.recordVersion)
        })
    }
}
