/*
 * Records a credential change result for one slot; the private operation stays in equals, hashCode
 * and toString because it is a data-class constructor property.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent
import unnamed.OperationType

data class SetUserCredentialResultNotification(
    private val operation: OperationType,
    val credentialType: CredentialType,
    val credentialSlot: Int,
    val recordVersion: Int?
) : BaseEvent()
