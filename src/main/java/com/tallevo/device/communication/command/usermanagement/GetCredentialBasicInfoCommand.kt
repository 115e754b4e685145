/*
 * Requests the basic info of one credential over the same frame id 131 as the additional-info
 * request, with request type 1 in the first byte telling the two apart. The reply is a
 * CredentialBasicInfoNotification, accepted only when its type and slot match this command. A
 * caller may pass the last table version it knows, or null to send a fixed sentinel instead.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.usermanagement.CredentialBasicInfoNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType
import unnamed.buildCommandFrame
import unnamed.writeLongLittleEndian
import unnamed.writeShortLittleEndian

data class GetCredentialBasicInfoCommand(val credentialType: CredentialType, val credentialSlot: Int, val lastKnownTableVersion: Long?) : SingleResponseCommand<CredentialBasicInfoNotification>() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleLock

    init {
        // The version is checked only when given, since null has its own encoding in the frame.
        if (this.lastKnownTableVersion != null) {
            CommandValidator.validateTableVersion(this.lastKnownTableVersion)
        }
        CommandValidator.validateCredentialType(this.credentialType)
        CommandValidator.validateCredentialSlot(this.credentialSlot)
    }

    override fun filterResponse(notification: CredentialBasicInfoNotification): Boolean {
        return notification.credentialType == this.credentialType && notification.credentialSlot == this.credentialSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        postCommand(commandPacket = buildCommandFrame(131) {
            // Request type: basic info
            it.writeByte(1)
            it.writeByte(this@GetCredentialBasicInfoCommand.credentialType.code())
            // For slot 5 and a null version, the payload is 1, the type code, 5, then 4294967295.
            it.writeShortLittleEndian(this@GetCredentialBasicInfoCommand.credentialSlot)
            // 0xFFFFFFFF when no table version is known
            it.writeLongLittleEndian(this@GetCredentialBasicInfoCommand.lastKnownTableVersion ?: 4294967295L)
        })
    }
}
