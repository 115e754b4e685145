/*
 * Holds one credential's basic record as an event; nextCredentialSlot is private, yet as a
 * constructor property it still counts in equals, hashCode and toString.
 */
package com.tallevo.device.communication.notification.usermanagement

import com.tallevo.device.communication.model.CredentialType
import unnamed.BaseEvent
import unnamed.CredentialStatus

data class CredentialBasicInfoNotification(
    val credentialType: CredentialType,
    val credentialSlot: Int,
    val credentialStatus: CredentialStatus,
    val userSlot: Int,
    val recordVersion: Int,
    private val nextCredentialSlot: Int?
) : BaseEvent()
