/*
 * Clears one credential by running SetUserCredentialActionCommand with a ClearCredential action,
 * then posts that command's result on the transport as a ClearUserCredentialNotification. The
 * posted notification carries this command's credential type and slot, the two fields
 * filterResponse compares, so this command's own filter accepts it. The user slot and unique id
 * only travel inside the action and play no part in matching.
 */
package com.tallevo.device.communication.command.usermanagement

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.notification.usermanagement.ClearUserCredentialNotification
import com.tallevo.device.communication.notification.usermanagement.SetUserCredentialActionResultNotification
import unnamed.AugustDeviceType
import unnamed.CommandProtocol
import unnamed.CommandValidator
import unnamed.ConnectionType

data class ClearUserCredentialCommand(val credentialType: CredentialType, val credentialSlot: Int, val userSlot: Int, val userSlotUniqueId: Int?) : SingleResponseCommand<ClearUserCredentialNotification>() {
    override val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>> = DeviceCommand.DeviceSets.ProtocolMaps.bleMatterLock

    /**
     * Type, credential slot and user slot are checked when the object is constructed; the nullable
     * userSlotUniqueId is passed on unchecked.
     */
    init {
        CommandValidator.validateCredentialType(this.credentialType)
        CommandValidator.validateCredentialSlot(this.credentialSlot)
        CommandValidator.validateUserSlot(this.userSlot)
    }

    override fun filterResponse(notification: ClearUserCredentialNotification): Boolean {
        return notification.credentialType == this.credentialType && notification.credentialSlot == this.credentialSlot
    }

    override suspend fun CommandProtocol.executeBleCommand() {
        // The result is cast below, so execute must return a
        // SetUserCredentialActionResultNotification or a ClassCastException is thrown; only its
        // userRemoved flag is kept.
        val notification = this@ClearUserCredentialCommand.execute(this, SetUserCredentialActionCommand(this@ClearUserCredentialCommand.credentialType, this@ClearUserCredentialCommand.credentialSlot, SetUserCredentialActionCommand.Action.ClearCredential(this@ClearUserCredentialCommand.userSlot, this@ClearUserCredentialCommand.userSlotUniqueId)))
        // Re-publish the action result as a clear-credential notification
        transport.postNotification(ClearUserCredentialNotification(this@ClearUserCredentialCommand.credentialType, this@ClearUserCredentialCommand.credentialSlot, (notification as SetUserCredentialActionResultNotification).userRemoved))
    }
}
